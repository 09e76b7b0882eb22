package io.test.android

import app.profile.compose.EditProfileViewModel
import app.repository.ProfileRepository
import org.koin.android.ext.koin.androidApplication
import org.koin.core.module.dsl.viewModel
import org.koin.dsl.module

/** Edit profile: the photo, bio and screen name. */
val profileModule = module {
    single { ProfileRepository(get()) }
    viewModel { EditProfileViewModel(androidApplication(), get(), get()) }
}
