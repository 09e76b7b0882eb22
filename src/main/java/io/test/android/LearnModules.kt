package io.test.android

import app.learn.LearnViewModel
import app.repository.LearnRepository
import billing.TesterBillingDetailsViewModel
import org.koin.core.module.dsl.viewModel
import org.koin.dsl.module
import profile.level.TesterLevelsViewModel

/** The learn hub (achievements, profile strength, courses), billing and tester levels. */
val learnModule = module {
    single { LearnRepository(get()) }
    viewModel { LearnViewModel(get(), get(), get()) }
    viewModel { TesterBillingDetailsViewModel(get(), get()) }
    viewModel { TesterLevelsViewModel(get(), get()) }
}
