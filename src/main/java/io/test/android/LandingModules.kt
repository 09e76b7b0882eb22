/*
 * Registers the main screen's pages with Koin. Announcement preferences are kept as one shared
 * instance, and seven view models are resolved per screen. None of them takes a caller parameter.
 */
package io.test.android

import app.announcement.AnnouncementViewModel
import dashboard.DashboardViewModel
import history.ActivityHistoryViewModel
import invitations.TestInvitationsViewModel
import io.test.android.login.ui.dashboard.current.CurrentActivityViewModel
import opportunities.OpportunitiesViewModel
import org.koin.android.ext.koin.androidContext
import org.koin.core.module.dsl.viewModel
import org.koin.dsl.module
import storage.AnnouncementPreferences
import ui.singlejobs.SingleJobsViewModel

/** The main screen's dashboard and explore pages, and the "what's new" announcement. */
val landingModule = module {
    // androidContext() is the context handed to Koin at start-up; if none was given, this
    // definition fails when first resolved.
    single { AnnouncementPreferences(androidContext()) }
    viewModel { DashboardViewModel(get()) }
    viewModel { CurrentActivityViewModel(get(), get()) }
    viewModel { ActivityHistoryViewModel(get(), get()) }
    viewModel { AnnouncementViewModel(get(), get(), get()) }
    viewModel { TestInvitationsViewModel(get(), get()) }
    viewModel { OpportunitiesViewModel(get(), get()) }
    viewModel { SingleJobsViewModel(get(), get()) }
}
