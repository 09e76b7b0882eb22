package io.test.android

import app.repository.BugReportConfirmationRepository
import org.koin.core.module.dsl.viewModel
import org.koin.dsl.module
import viewmodel.BugReportConfirmationViewModel

/** Bug report confirmation: the confirmation, its execution and the active task's timer. */
val brcModule = module {
    single { BugReportConfirmationRepository(get()) }
    viewModel { BugReportConfirmationViewModel(get(), get(), get()) }
}
