/*
 * Fetches a BugReport through one of several TesterApi calls and publishes it as the bug and
 * suggestion LiveData, with loadingState set around the call. Both public loaders go through load,
 * which wraps the call in withApiCall and turns a failure into a NetworkError whose retry runs the
 * same call again.
 */
package io.test.android.testcycles

import analytics.AnalyticsManager
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.dialogs.BaseViewModel
import app.network.ApiResult
import app.network.withApiCall
import io.test.android.api.response.BugReport
import io.test.android.data.model.BugData
import io.test.android.data.model.BugImprovementSuggestionData
import io.test.android.data.model.ErrorType
import io.test.android.data.model.SingleJobInvitationType
import kotlinx.coroutines.launch
import tester.api.TesterApi

/** Loads one bug to show: by its id, or as the bug of a bug confirmation, reproduction or fix confirmation task. */
class BugReportViewModel(private val api: TesterApi, analyticsManager: AnalyticsManager) : BaseViewModel(analyticsManager) {
    private val _bug = MutableLiveData<BugData>()
    val bug: LiveData<BugData> = _bug
    private val _suggestion = MutableLiveData<BugImprovementSuggestionData?>()
    /** The tester's improvement suggestion on the bug, if any. */
    val suggestion: LiveData<BugImprovementSuggestionData?> = _suggestion

    /**
     * The second argument to getBugReport is passed as null.
     */
    fun loadBug(bugId: String) = load { api.getBugReport(bugId, null).bug }

    fun loadTaskBug(taskId: String, type: SingleJobInvitationType) = load {
        when (type) {
            SingleJobInvitationType.BUG_REPORT_CONFIRMATION -> api.getBugReportConfirmation(taskId).bugReportConfirmation?.bug
            SingleJobInvitationType.BUG_REPRODUCTION_INVITATION -> api.getBugReproduceInfo(taskId).bug
            SingleJobInvitationType.BUGFIX_CONFIRMATION_INVITATION -> api.getBugFixConfirmationDetails(taskId).invitation?.bug
            // External single tasks carry no bug, so the call returns null and load builds BugData
            // from null.
            SingleJobInvitationType.EXTERNAL_SINGLE_TASK -> null
        }
    }

    private fun load(call: suspend () -> BugReport?) {
        viewModelScope.launch {
            loadingState.value = true
            when (val result = withApiCall(call)) {
                is ApiResult.Success -> {
                    // The suggestion is set before the bug, so an observer of bug that reads
                    // suggestion.value sees the matching one; a report without a suggestion clears
                    // an earlier one to null.
                    _suggestion.value = result.data?.improvementSuggestion?.let { BugImprovementSuggestionData(it) }
                    _bug.value = BugData(result.data)
                }
                is ApiResult.Failure ->
                    handleError(ErrorType.NetworkError(result.error.code, result.error.message) { load(call) })
            }
            // This runs after either branch, so the indicator also hides after a failure.
            loadingState.value = false
        }
    }
}
