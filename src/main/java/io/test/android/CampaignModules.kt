/*
 * Registers the campaign screens with Koin. It holds one shared TestCycleRepository and view
 * models made per screen. Three of those view models take their first argument from the caller.
 */
package io.test.android

import app.repository.TestCycleRepository
import campaigndetails.CampaignDetailsViewModel
import composables.TestFeedbackViewModel
import deeplink.DeeplinkDestinationViewModel
import feedback.ProvideTestFeedbackViewModel
import org.koin.core.module.dsl.viewModel
import org.koin.dsl.module

/** Campaign details, a test cycle's feedback and the deep-link destination host. */
val campaignModule = module {
    single { TestCycleRepository(get()) }
    // The first argument comes from the parameters the screen passes when it asks for this view
    // model. The rest are resolved from the container.
    viewModel { params -> CampaignDetailsViewModel(params.get(), get(), get(), get()) }
    viewModel { params -> ProvideTestFeedbackViewModel(params.get(), get(), get()) }
    viewModel { params -> TestFeedbackViewModel(params.get(), get(), get()) }
    viewModel { DeeplinkDestinationViewModel(get()) }
}
