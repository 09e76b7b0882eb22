/*
 * Loads personal data when created and exposes it as a flow of Initial, Loaded or Error states.
 * Each public call launches a coroutine in viewModelScope, awaits one repository call, and then
 * replaces uiState with either the returned data or the failure message. The initial load and
 * later updates use separate flags: the load sets Compose state read through isLoading, while
 * updates toggle savingState.
 */
package app.settings

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewModelScope
import analytics.AnalyticsManager
import app.dialogs.BaseViewModel
import app.network.ApiResult
import app.repository.PersonalSettingsRepository
import io.test.android.data.model.PersonalSettingsField
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class PersonalSettingsViewModel(
    private val repository: PersonalSettingsRepository,
    private val analyticsManager: AnalyticsManager
) : BaseViewModel(analyticsManager) {
    // Loading flag for the initial load; updates use savingState instead
    private val loading = mutableStateOf(false)
    private val savingState = MutableStateFlow(false)
    /**
     * Despite its name, this private read-only view mirrors savingState, not loading.
     */
    private val loadingFlow: StateFlow<Boolean> = savingState.asStateFlow()
    /**
     * Backed by Compose state, so composables reading it recompose around the initial load only;
     * updates toggle savingState instead.
     */
    val isLoading: Boolean get() = loading.value

    private val uiState = MutableStateFlow<PersonalSettingsUiState>(PersonalSettingsUiState.Initial)
    val uiStateFlow: StateFlow<PersonalSettingsUiState> = uiState.asStateFlow()

    /**
     * Because this runs on construction, each view model instance starts one load and sends the
     * access event once.
     */
    init {
        loadPersonalData()
        trackDataAccessed()
    }

    private fun setLoading(value: Boolean) {
        loading.value = value
    }

    private fun trackDataAccessed() {
        analyticsManager.trackEvent("settings_personal_data_accessed")
    }

    fun updateLanguage(languageId: String) {
        viewModelScope.launch {
            savingState.value = true
            // On success, the whole Loaded state is replaced with the data the repository returns
            // rather than patched locally.
            when (val result = repository.updateLanguage(languageId)) {
                is ApiResult.Success -> uiState.value = PersonalSettingsUiState.Loaded(result.data)
                is ApiResult.Failure -> uiState.value = PersonalSettingsUiState.Error(result.error.message.orEmpty()
                )
            }
            // This line is reached only after the suspended repository call returns; if that call
            // throws, the flag stays true.
            savingState.value = false
        }
    }

    fun loadPersonalData() {
        viewModelScope.launch {
            setLoading(true)
            // Failures keep only the error's message, and orEmpty turns a null message into an
            // Error with empty text.
            when (val result = repository.getPersonalData()) {
                is ApiResult.Success -> uiState.value = PersonalSettingsUiState.Loaded(result.data)
                is ApiResult.Failure -> uiState.value = PersonalSettingsUiState.Error(result.error.message.orEmpty()
                )
            }
            setLoading(false)
        }
    }

    /**
     * The value is typed Any, so the repository decides how to interpret it for the given field.
     */
    fun updateField(field: PersonalSettingsField, value: Any) {
        viewModelScope.launch {
            savingState.value = true
            when (val result = repository.updateField(field, value)) {
                is ApiResult.Success -> uiState.value = PersonalSettingsUiState.Loaded(result.data)
                is ApiResult.Failure -> uiState.value = PersonalSettingsUiState.Error(result.error.message.orEmpty())
            }
            savingState.value = false
        }
    }
}
