package selectable

import analytics.AnalyticsManager
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.viewModelScope
import app.dialogs.BaseViewModel
import app.network.ApiResult
import app.repository.PersonalSettingsRepository
import io.test.android.data.model.ErrorType
import io.test.android.data.model.PersonalSettingFieldValueData
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * Picks the value of a personal-data field from a searchable list. A gender or hobby is saved as
 * soon as it is picked; a language is kept for the add-language form, which adds it (with the
 * native flag) on its button. needRefreshResult turns true once the personal data changed.
 */
class SearchSettingFieldViewModel(
    val fieldType: SettingFieldType,
    private val repository: PersonalSettingsRepository,
    analyticsManager: AnalyticsManager,
) : BaseViewModel(analyticsManager) {
    var searchValue by mutableStateOf("")
        private set
    var selectedLanguage by mutableStateOf(PersonalSettingFieldValueData())
        private set
    private var nativeChecked by mutableStateOf(false)
    val isNativeLanguage: Boolean get() = nativeChecked
    var isError by mutableStateOf(false)
        private set
    private var selectionOpened by mutableStateOf(false)
    val isLanguageSelectionOpened: Boolean get() = selectionOpened

    private val valuesState = MutableStateFlow<List<PersonalSettingFieldValueData>>(emptyList())
    val values: StateFlow<List<PersonalSettingFieldValueData>> = valuesState.asStateFlow()

    // Each value loaded so far by key, so a hobby outside the current search keeps its selection.
    private val loadedValues = linkedMapOf<String, PersonalSettingFieldValueData>()

    private val refreshState = MutableStateFlow(false)
    val needRefreshResult: StateFlow<Boolean> = refreshState.asStateFlow()

    init {
        loadValues()
    }

    fun search(query: String) {
        searchValue = query
        loadValues()
    }

    fun clearSearch() = search("")

    private fun loadValues() {
        val query = searchValue
        viewModelScope.launch {
            when (val result = repository.searchFieldValues(fieldType.key, query)) {
                is ApiResult.Success -> {
                    result.data.forEach { loadedValues[it.key] = it }
                    if (query == searchValue) valuesState.value = result.data
                }
                is ApiResult.Failure -> handleError(ErrorType.NetworkError(result.error.code, result.error.message))
            }
        }
    }

    /** A language is kept for the form; a gender replaces the tester's, a hobby is added or removed. */
    fun select(value: PersonalSettingFieldValueData) {
        when (fieldType) {
            SettingFieldType.LANGUAGE -> {
                selectedLanguage = value
                isError = false
                selectionOpened = false
                if (searchValue.isNotEmpty()) clearSearch()
            }
            SettingFieldType.GENDER -> save(PersonalSettingsFieldType.GENDER, value.key)
            SettingFieldType.HOBBY -> save(
                PersonalSettingsFieldType.HOBBY,
                loadedValues.values.filter { it.selected != (it.key == value.key) }.map { it.key },
            )
        }
    }

    private fun save(fieldType: PersonalSettingsFieldType, value: Any) {
        viewModelScope.launch {
            when (val result = repository.updateField(fieldType, value)) {
                is ApiResult.Success -> refreshState.value = true
                is ApiResult.Failure -> handleError(ErrorType.NetworkError(result.error.code, result.error.message))
            }
        }
    }

    fun setNativeLanguage(native: Boolean) {
        nativeChecked = native
    }

    fun setLanguageSelectionOpened(opened: Boolean) {
        selectionOpened = opened
    }

    /** Adds the chosen language; with none chosen, the form shows its error instead. */
    fun retry() {
        if (selectedLanguage.key.isBlank()) {
            isError = true
            return
        }
        viewModelScope.launch {
            when (val result = repository.addLanguage(selectedLanguage.key, isNativeLanguage)) {
                is ApiResult.Success -> refreshState.value = true
                is ApiResult.Failure -> handleError(ErrorType.NetworkError(result.error.code, result.error.message))
            }
        }
    }

    fun onRefreshResultHandled() {
        refreshState.value = false
    }
}
