/*
 * Registers custom single tasks with Koin: two shared repositories and the invitation host view
 * model. The single-task view model is built from one caller parameter plus four resolved
 * dependencies.
 */
package io.test.android

import app.repository.WebSSOLoginRepository
import io.test.android.invitations.singleTask.CustomSingleTaskViewModel
import io.test.android.invitations.test.TestInvitationViewModel
import org.koin.core.module.dsl.viewModel
import org.koin.dsl.module
import repository.SingleTaskRepository

/** Custom single tasks and the test invitation details host. */
val tasksModule = module {
    single { SingleTaskRepository(get()) }
    single { WebSSOLoginRepository(get()) }
    viewModel { params -> CustomSingleTaskViewModel(params.get(), get(), get(), get(), get()) }
    viewModel { TestInvitationViewModel(get(), get()) }
}
