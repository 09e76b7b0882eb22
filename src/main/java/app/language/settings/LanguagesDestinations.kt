package app.language.settings

import kotlinx.serialization.Serializable

/** The languages graph, as other graphs navigate to it. */
@Serializable
sealed class LanguagesDestination {
    @Serializable
    data object LanguagesRoute : LanguagesDestination()
}

/** The add-language form. */
@Serializable
data object LanguageSettingsRoute

/** The language picker of the add-language form. */
@Serializable
data object AddLanguageRoute
