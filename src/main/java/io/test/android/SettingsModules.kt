/*
 * Registers the settings hub and its screens with Koin: two repositories kept as single shared
 * instances and nine view models made per screen. Only the search field view model takes a value
 * from its caller; every other argument is resolved from the container.
 */
package io.test.android

import app.repository.AccountRepository
import app.repository.PersonalSettingsRepository
import app.settings.PersonalSettingsViewModel
import selectable.SearchSettingFieldViewModel
import io.test.android.profile.settings.account.management.AccountManagementViewModel
import io.test.android.profile.settings.account.payment.PaymentTestingViewModel
import org.koin.core.module.dsl.viewModel
import org.koin.dsl.module
import profile.DeleteAccountViewModel
import profile.SettingsViewModel
import profile.settings.notification.NotificationItemSettingsViewModel
import profile.settings.notification.NotificationSettingsViewModel
import profile.settings.notification.PauseNotificationsViewModel

/** Settings: the settings hub and the screens it opens. */
val settingsModule = module {
    viewModel { SettingsViewModel(get(), get(), get()) }
    viewModel { NotificationSettingsViewModel(get(), get()) }
    viewModel { NotificationItemSettingsViewModel(get(), get()) }
    viewModel { PauseNotificationsViewModel(get(), get()) }
    // One AccountRepository instance is shared by every view model that resolves it.
    single { AccountRepository(get()) }
    viewModel { AccountManagementViewModel(get(), get()) }
    viewModel { PaymentTestingViewModel(get(), get()) }
    viewModel { DeleteAccountViewModel(get(), get(), get()) }
    single { PersonalSettingsRepository(get()) }
    viewModel { PersonalSettingsViewModel(get(), get()) }
    // The first argument comes from the parameters passed by the screen that asks for this view
    // model.
    viewModel { params -> SearchSettingFieldViewModel(params.get(), get(), get()) }
}
