package app.profile.compose

import io.test.android.data.model.TesterProfileDetailsData

/** The edit-profile screen: loading, the loaded profile, a load error, or saved (the screen closes). */
sealed class EditProfileScreenState {
    object Loading : EditProfileScreenState()
    data class Loaded(val data: TesterProfileDetailsData) : EditProfileScreenState()
    data class Error(val message: String) : EditProfileScreenState()
    object Saved : EditProfileScreenState()
}
