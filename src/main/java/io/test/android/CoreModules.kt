package io.test.android

import analytics.TesterReferralTracker
import app.repository.AttachmentUploader
import app.repository.DeviceTokenRegistrar
import app.repository.NotificationRepository
import app.repository.PaymentTestingRepository
import org.koin.core.module.dsl.viewModel
import org.koin.dsl.module

/** The shared repositories and services: uploads, the push token, notification and payment settings. */
val coreModule = module {
    single { AttachmentUploader(get()) }
    single { DeviceTokenRegistrar(get(), get(), get()) }
    single { NotificationRepository(get()) }
    single { PaymentTestingRepository(get()) }
    viewModel { TesterReferralTracker(get()) }
}
