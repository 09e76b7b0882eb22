package io.test.android

import app.repository.ActiveTaskRepository
import app.repository.BugFixConfirmationRepository
import app.repository.BugReproduceRepository
import app.reproduce.BugReproduceViewModel
import org.koin.core.module.dsl.viewModel
import org.koin.dsl.module
import ui.bugfixconfirmation.BugFixConfirmationViewModel

/** The tester's active task (shared by the timed task screens), bug fix confirmations and bug reproductions. */
val confirmModule = module {
    single { ActiveTaskRepository(get()) }
    single { BugFixConfirmationRepository(get()) }
    single { BugReproduceRepository(get()) }
    viewModel { BugFixConfirmationViewModel(get(), get(), get()) }
    viewModel { BugReproduceViewModel(get(), get(), get()) }
}
