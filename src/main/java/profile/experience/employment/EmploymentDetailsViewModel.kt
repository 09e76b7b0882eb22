/*
 * Keeps the add-employment form's company name and error text as Compose state, and sends the save
 * to the repository. A success raises the saved StateFlow, which the screen watches to close
 * itself.
 */
package profile.experience.employment

import analytics.AnalyticsManager
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.viewModelScope
import app.dialogs.BaseViewModel
import app.network.ApiResult
import app.repository.SkillsAndExperienceRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/** Adds an employment; employmentId is the key of the employment-history field, whose values are positions. */
class EmploymentDetailsViewModel(
    val employmentId: String,
    private val repository: SkillsAndExperienceRepository,
    analyticsManager: AnalyticsManager
) : BaseViewModel(analyticsManager) {

    var companyName by mutableStateOf("")
    var errorMessage by mutableStateOf("")
        private set

    private val savedState = MutableStateFlow(false)
    val saved: StateFlow<Boolean> = savedState

    /**
     * Whitespace is trimmed from the company name before sending. On failure a null message
     * becomes empty, which keeps the error text hidden.
     */
    fun save(positionKey: String) {
        viewModelScope.launch {
            when (val result = repository.addEmployment(positionKey, companyName.trim())) {
                is ApiResult.Success -> savedState.value = true
                is ApiResult.Failure -> errorMessage = result.error.message.orEmpty()
            }
        }
    }
}
