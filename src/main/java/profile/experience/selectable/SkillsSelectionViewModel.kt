/*
 * Drives a field-value picker: typed query text is debounced and sent to the repository, and each
 * response is merged with the user's current selections into uiState. The first successful
 * response seeds selectedKeys and a saved copy of those initial keys. Later calls to
 * toggleSelection and clearSelections edit selectedKeys and re-apply them to the loaded data.
 * triggerSearch compares the current keys with the saved ones to choose between turning on search
 * mode and emitting on hasResults. A single-select pick either publishes the chosen position or
 * asks the repository whether results exist.
 */
package profile.experience.selectable

import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshotFlow
import androidx.lifecycle.viewModelScope
import analytics.AnalyticsManager
import app.dialogs.BaseViewModel
import app.network.ApiResult
import app.repository.SkillsRepository
import io.test.android.data.model.SelectableKeyValueFieldData
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class SkillsSelectionViewModel(
    private val fieldKey: String,
    private val repository: SkillsRepository,
    analyticsManager: AnalyticsManager
) : BaseViewModel(analyticsManager) {

    /**
     * Guards the one-time seeding from the first successful response, so later searches keep the
     * user's edits instead of reloading the server's selections.
     */
    private var selectionsInitialized = false
    /**
     * Resolves to NONE when fieldKey matches no entry; in that case the EMPLOYMENT_POSITION branch
     * in toggleSelection is never taken.
     */
    val fieldType = SelectableField.findByKey(fieldKey)

    private val loading = MutableStateFlow(false)
    private val loadingFlow: StateFlow<Boolean> = loading.asStateFlow()

    /**
     * Created with no replay, so a value emitted while nothing is collecting is lost.
     */
    private val _hasResults = MutableSharedFlow<Boolean>()
    val hasResults: SharedFlow<Boolean> = _hasResults.asSharedFlow()

    private val employmentPositionState = MutableStateFlow<SelectableKeyValueFieldData?>(null)
    val employmentPosition: StateFlow<SelectableKeyValueFieldData?> =
        employmentPositionState

    /**
     * Held as Compose snapshot state so that snapshotFlow in observeQuery can watch it.
     */
    private val queryState = mutableStateOf("")

    private val searchingState = mutableStateOf(false)

    private val uiState = MutableStateFlow(SkillsExperienceFieldsSelectionUIState())
    val uiStateFlow: StateFlow<SkillsExperienceFieldsSelectionUIState> = uiState.asStateFlow()

    /**
     * Keys the user currently has chosen; this list is what updateSelections and checkResults
     * receive.
     */
    val selectedKeys = mutableStateListOf<String>()

    // Keys that were selected when the field values were first loaded
    private val selectedKeyList = ArrayList<String>()

    val query: String
        get() = queryState.value

    val isSearching: Boolean
        get() = searchingState.value

    /**
     * snapshotFlow emits the current value first, so the empty starting query triggers an initial
     * load after the debounce.
     */
    init {
        observeQuery()
    }

    /**
     * Read from the data stored in uiState, not from fieldType.multiSelect.
     */
    private val isMultiSelect: Boolean
        get() = uiState.value.selectableFields.isMultiSelect

    @OptIn(ExperimentalCoroutinesApi::class)
    private fun observeQuery() {
        // debounce(500) waits until typing pauses for half a second, and mapLatest cancels a
        // search still running when a newer query arrives, so only the latest query's result is
        // written.
        snapshotFlow { query }
            .debounce(500)
            .mapLatest { query ->
                uiState.update { it.copy(searching = true) }
                when (val result = repository.searchFieldValues(fieldKey, query)) {
                    is ApiResult.Success -> {
                        val data = result.data
                        // Only the first success seeds the keys. For example, if the server
                        // reports keys a and b, both lists become [a, b], and later responses are
                        // marked with whatever selectedKeys holds at that point.
                        if (!selectionsInitialized) {
                            selectionsInitialized = true
                            selectedKeys.clear()
                            selectedKeyList.clear()
                            val selected = data.selectedFields.map { it.key }
                            selectedKeys.addAll(selected)
                            selectedKeyList.addAll(selected)
                        }
                        uiState.update {
                            it.copy(
                                selectableFields = data.updateSelections(selectedKeys),
                                errorMessage = "",
                                emptySource = false,
                                searching = false
                            )
                        }
                    }

                    is ApiResult.Failure -> {
                        // On failure the previous values are kept but their selected entries are
                        // dropped, and the error message is stored.
                        uiState.update {
                            it.copy(
                                selectableFields = it.selectableFields.copy(
                                    selectedFields = listOf()
                                ),
                                errorMessage = result.error.message ?: "",
                                emptySource = false,
                                searching = false
                            )
                        }
                    }
                }
            }
            .launchIn(viewModelScope)
    }

    /**
     * For a multi-select field whose keys differ from the initially loaded ones, this turns search
     * mode on; otherwise it emits true on hasResults directly. List equality is order-sensitive,
     * so [a, b] compared with [b, a] counts as changed.
     */
    fun triggerSearch() {
        val newList = selectedKeys.toList()
        if (isMultiSelect && selectedKeyList != newList) {
            updateSearching(true)
        } else {
            viewModelScope.launch {
                _hasResults.emit(true)
            }
        }
    }

    /**
     * loading stays true from the request until hasResults is emitted; a failed check counts as
     * having no results.
     */
    fun loadHasResults() {
        viewModelScope.launch {
            loading.value = true
            val result = repository
                .checkResults(fieldKey, selectedKeys, isMultiSelect)
            val hasItems = when (result) {
                is ApiResult.Success -> result.data.isNotEmpty()
                is ApiResult.Failure -> false
            }
            _hasResults.emit(hasItems)
            loading.value = false
        }
    }

    /**
     * fieldValue.selected is taken as the new state. In multi-select mode the key is removed and
     * re-added only if selected, so duplicates never build up; single-select clears all keys
     * first, leaving at most one.
     */
    fun toggleSelection(
        fieldValue: SelectableKeyValueFieldData
    ) {
        val multiSelect = isMultiSelect

        if (multiSelect) {
            selectedKeys.removeAll { fieldValue.key == it }
        } else {
            selectedKeys.clear()
        }

        if (fieldValue.selected)
            selectedKeys.add(fieldValue.key)

        // Multi-select only refreshes the displayed marks, while single-select ends the choice at
        // once, either publishing the picked position or checking for results.
        if (multiSelect) {
            uiState.update {
                it.copy(
                    selectableFields = it.selectableFields.updateSelections(selectedKeys)
                )
            }
        } else {
            if (fieldType == SelectableField.EMPLOYMENT_POSITION) {
                employmentPositionState.value = fieldValue
            } else {
                loadHasResults()
            }
        }
    }

    fun updateQuery(query: String) {
        queryState.value = query
    }

    fun updateSearching(searching: Boolean) {
        searchingState.value = searching
    }

    /**
     * The displayed marks are reset as well, but the saved initial keys are kept, so triggerSearch
     * will still see a change.
     */
    fun clearSelections() {
        selectedKeys.clear()
        uiState.update {
            it.copy(
                selectableFields = it.selectableFields.updateSelections(selectedKeys)
            )
        }
    }
}
