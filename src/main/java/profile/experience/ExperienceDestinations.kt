package profile.experience

import io.test.android.data.model.SkillsAndExperienceData
import kotlinx.serialization.Serializable

/** The skills-and-experience graph, as other graphs navigate to it. */
@Serializable
sealed class ExperienceDestination {
    @Serializable
    data object ExperienceRoute : ExperienceDestination()
}

/** The skills-and-experience screen. */
@Serializable
data object SkillsAndExperienceRoute

/** Adding an employment; employmentId is the employment-history field's key. */
@Serializable
data class EmploymentDetailsParams(val employmentId: String)

/** Picking the values of the field whose key is experienceId. */
@Serializable
data class ExperienceDetailsParams(val experienceId: String)

/** What the skills-and-experience screen shows: nothing yet, the settings, or the error. */
sealed class DetailsState {
    data object Idle : DetailsState()
    data class Success(val data: SkillsAndExperienceData) : DetailsState()
    data class Error(val message: String) : DetailsState()
}
