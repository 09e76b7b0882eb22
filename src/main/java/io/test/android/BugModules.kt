package io.test.android

import app.execution.ui.BugsListViewModel
import app.repository.BugsListRepository
import app.repository.SuggestionRepository
import app.test.session.DisputeViewModel
import bug.suggestion.BugImprovementSuggestionViewModel
import io.test.android.submission.BugSubmissionViewModel
import org.koin.core.module.dsl.viewModel
import org.koin.dsl.module
import session.BugListViewModel
import zennelor.ZenneLorViewModel

/** Reporting and browsing bugs: the bug form, a cycle's bug list and known bugs, disputes and improvement suggestions. */
val bugModule = module {
    viewModel { DisputeViewModel(get(), get()) }
    viewModel { BugSubmissionViewModel(get(), get()) }
    viewModel { (testCycleId: String) -> ZenneLorViewModel(testCycleId, get(), get()) }
    single { SuggestionRepository(get()) }
    viewModel { BugListViewModel(get(), get()) }
    single { BugsListRepository(get()) }
    viewModel { BugsListViewModel(get(), get()) }
    // The suggestion screen passes (id, comments, bug); they are told apart by type.
    viewModel { params -> BugImprovementSuggestionViewModel(params.get(), params.get(), params.get(), get(), get()) }
}
