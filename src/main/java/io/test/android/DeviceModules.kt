/*
 * Registers device registration with Koin. One DeviceRepository is shared by the whole container
 * and built from two resolved dependencies. Four view models are scoped to the screen that asks
 * for them.
 */
package io.test.android

import app.devices.DeviceSearchViewModel
import app.osversion.OsVersionSearchViewModel
import app.repository.DeviceRepository
import org.koin.core.module.dsl.viewModel
import org.koin.dsl.module
import viewmodel.RegisterDeviceViewModel
import viewmodels.RegisteredDevicesViewModel

/** Device registration: matching devices, the device search, OS versions and connecting. */
val deviceModule = module {
    single { DeviceRepository(get(), get()) }
    viewModel { RegisterDeviceViewModel(get(), get()) }
    viewModel { RegisteredDevicesViewModel(get(), get()) }
    viewModel { DeviceSearchViewModel(get(), get()) }
    viewModel { OsVersionSearchViewModel(get()) }
}
