package io.test.android

import app.test.session.DisputeViewModel
import io.test.android.submission.BugSubmissionViewModel
import org.koin.core.module.dsl.viewModel
import org.koin.dsl.module
import zennelor.ZenneLorViewModel

/** Reporting and browsing bugs: the bug form, a cycle's bug list and known bugs, disputes and improvement suggestions. */
val bugModule = module {
    viewModel { DisputeViewModel(get(), get()) }
    viewModel { BugSubmissionViewModel(get(), get()) }
    viewModel { (testCycleId: String) -> ZenneLorViewModel(testCycleId, get(), get()) }
}
