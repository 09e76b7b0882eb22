/*
 * Registers five view models with Koin, filling each constructor argument with get(). The number
 * of get() calls must match each constructor, and every type asked for must have a definition in
 * one of the modules in appModules.
 */
package io.test.android

import app.test.session.LinkBugsViewModel
import io.test.android.login.ui.dashboard.history.activities.ActivityListViewModel
import io.test.android.testcycles.BugReportViewModel
import io.test.android.testcycles.UserStoryTestingDetailsViewModel
import org.koin.core.module.dsl.viewModel
import org.koin.dsl.module
import session.UserStoryExecutionViewModel

/** The dashboard's lists of past activities and the screens their items open. */
val activityModule = module {
    viewModel { ActivityListViewModel(get(), get()) }
    viewModel { BugReportViewModel(get(), get()) }
    viewModel { UserStoryTestingDetailsViewModel(get(), get()) }
    viewModel { UserStoryExecutionViewModel(get(), get(), get()) }
    viewModel { LinkBugsViewModel(get(), get()) }
}
