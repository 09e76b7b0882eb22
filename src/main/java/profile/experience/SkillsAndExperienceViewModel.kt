/*
 * Fetches skills and experience data through the repository as soon as it is created and logs a
 * screen-access analytics event. Both load methods write their outcome into one shared details
 * flow, so whichever call finishes last decides what detailsState shows. A success wraps the
 * repository data, and a failure becomes an Error carrying the error message.
 */
package profile.experience

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.viewModelScope
import analytics.AnalyticsManager
import app.dialogs.BaseViewModel
import app.network.ApiResult
import app.repository.SkillsAndExperienceRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * ViewModel for Skills and Experience feature
 */
class SkillsAndExperienceViewModel(
    private val repository: SkillsAndExperienceRepository,
    private val analyticsManager: AnalyticsManager
) : BaseViewModel(analyticsManager) {

    /**
     * There are two separate loading flags. isLoading belongs to loadSkillsAndExperience and
     * loadingFlow to loadEmployment, and each is cleared only by its own call.
     */
    var isLoading by mutableStateOf(false)
        private set
    private val loading = MutableStateFlow(false)
    val loadingFlow: StateFlow<Boolean> = loading.asStateFlow()

    private  val details: MutableStateFlow<DetailsState> =
        MutableStateFlow<DetailsState>(DetailsState.Idle)
    val detailsState: StateFlow<DetailsState> = details.asStateFlow()

    /**
     * Runs at construction, so the first fetch starts before any screen collects detailsState.
     * Collectors see Idle until that fetch completes.
     */
    init {
        loadSkillsAndExperience()
        trackScreenAccess()
    }

    // Track screen access for analytics
    private fun trackScreenAccess() {
        analyticsManager.trackEvent("settings_skills_experience_accessed")
    }

    // Load skills and experience data
    fun loadSkillsAndExperience() {
        // Launched in viewModelScope, so the request is tied to the view model's lifetime.
        viewModelScope.launch {
            isLoading = true
            val result = repository.loadSkillsAndExperience()

            when (result) {
                is app.network.ApiResult.Success -> {
                    details.value = DetailsState.Success(result.data)
                }
                is app.network.ApiResult.Failure -> {
                    // A null error message becomes an empty string, so the Error state always
                    // carries non-null text.
                    details.value = DetailsState.Error(result.error.message ?: "")
                }
            }

            isLoading = false
        }
    }

    /**
     * Passes employmentId to the repository unchanged, with no check for a blank id in this
     * method.
     */
    fun loadEmployment(employmentId: String) {
        viewModelScope.launch {
            loading.update { true }

            when (val result = repository.loadEmployment(employmentId)) {
                is ApiResult.Success -> {
                    // A success here replaces whatever loadSkillsAndExperience last stored in
                    // details.
                    details.value = DetailsState.Success(result.data)
                }
                is ApiResult.Failure -> {
                    details.value = DetailsState.Error(result.error.message ?: "")
                }
            }

            loading.update { false }
        }
    }
}
