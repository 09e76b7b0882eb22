/*
 * Registers the test invitation and session screens with Koin. One TestSessionRepository is shared
 * by the container, and there are five view models. Two of them read their first argument from the
 * parameters the caller passes.
 */
package io.test.android

import app.repository.TestSessionRepository
import app.test.session.InvitationDetailsViewModel
import app.test.session.TestCycleViewModel
import app.test.session.TestListViewModel
import app.test.session.TestSessionViewModel
import customreport.SubmitCustomReportViewModel
import org.koin.core.module.dsl.viewModel
import org.koin.dsl.module

/** The test invitation screen, its paid activity sessions, test lists and custom reports. */
val invitationModule = module {
    single { TestSessionRepository(get()) }
    viewModel { TestSessionViewModel(get(), get(), get()) }
    viewModel { InvitationDetailsViewModel(get(), get(), get(), get()) }
    // The parameter is the only value the caller gives; the three later arguments come from the
    // container.
    viewModel { params -> SubmitCustomReportViewModel(params.get(), get(), get(), get()) }
    viewModel { params -> TestListViewModel(params.get(), get()) }
    viewModel { TestCycleViewModel(get(), get()) }
}
