package app.settings

import io.test.android.data.model.PersonalSettingsData
import kotlinx.serialization.Serializable

/** The personal-data graph, as other graphs navigate to it. */
@Serializable
sealed class PersonalInfoDestination {
    @Serializable
    data object PersonalInfoRoute : PersonalInfoDestination()
}

/** The personal-data screens: the fields, and the gender and hobby pickers. */
@Serializable
sealed class PersonalSettingsDestination {
    @Serializable
    data object Root : PersonalSettingsDestination()

    @Serializable
    data object Gender : PersonalSettingsDestination()

    @Serializable
    data object Hobby : PersonalSettingsDestination()
}

/** What the personal-data screen shows: nothing yet, the settings, or the error state. */
sealed class PersonalSettingsUiState {
    data object Initial : PersonalSettingsUiState()
    data class Loaded(val data: PersonalSettingsData) : PersonalSettingsUiState()
    data class Error(val message: String) : PersonalSettingsUiState()
}
