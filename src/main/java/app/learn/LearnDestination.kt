package app.learn

import kotlinx.serialization.Serializable

/** The learn hub's routes: its main screen and the profile-strength screen. */
@Serializable
sealed interface LearnDestination {
    @Serializable
    data object LearnRoute : LearnDestination

    @Serializable
    data object LearnSectionRoute : LearnDestination
}
