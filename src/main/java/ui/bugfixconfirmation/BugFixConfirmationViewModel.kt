/*
 * Drives a bug fix confirmation screen: loadConfirmation fetches an invitation and the active
 * task, combines them into confirmation data and publishes it, while startConfirmation and
 * cancelExecution publish the execution the server returns and submitExecutionReport publishes the
 * id of the submitted report. Each network method sets loadingState to true before its request and
 * false after it. On failure it hands handleError a NetworkError whose callback repeats the same
 * call with the same arguments. Analytics helpers read the published confirmation data for the bug
 * id and whether the bug is internal, so start, cancel and submit events are only logged after
 * loadConfirmation has published data.
 */
package ui.bugfixconfirmation

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import analytics.AnalyticsManager
import app.base.BaseActiveTaskViewModel
import app.network.ApiResult
import app.repository.ActiveTaskRepository
import app.repository.BugFixConfirmationRepository
import io.test.android.api.request.BugFixExecutionReport
import io.test.android.data.model.ActiveTaskData
import io.test.android.data.model.BugConfirmationStatus
import io.test.android.data.model.BugFixConfirmationData
import io.test.android.data.model.BugFixConfirmationExecution
import io.test.android.data.model.ErrorType
import kotlinx.coroutines.launch

class BugFixConfirmationViewModel(
    private val repository: BugFixConfirmationRepository,
    private val activeTaskRepository: ActiveTaskRepository,
    analyticsManager: AnalyticsManager
) : BaseActiveTaskViewModel(activeTaskRepository, analyticsManager) {

    /**
     * A null value means no load has finished yet; loadConfirmation relies on this to track the
     * screen once, and the analytics helpers read it for the bug id and type.
     */
    private val mutableConfirmationData = MutableLiveData<BugFixConfirmationData>()
    val confirmationData: LiveData<BugFixConfirmationData> = mutableConfirmationData

    /**
     * Set only when a start or cancel response carries the status that matches the requested
     * action.
     */
    private val mutableExecution = MutableLiveData<BugFixConfirmationExecution>()
    val execution: LiveData<BugFixConfirmationExecution> = mutableExecution

    private val mutableSubmittedId = MutableLiveData<String>()
    val submittedId: LiveData<String> = mutableSubmittedId

    /**
     * Kinds of confirmation event, each mapped to an internal or an external analytics name in
     * logConfirmationEvent.
     */
    private enum class ConfirmationEvent {
        STARTED,
        CANCELLED,
        SUBMITTED
    }

    fun cancelExecution(bugFixExecutionId: String) {
        viewModelScope.launch {
            loadingState.value = true
            when (val result = repository.cancelBugFixExecution(bugFixExecutionId)) {
                is ApiResult.Success -> {
                    val executionData = result.data
                    // The response is accepted only if it echoes the requested id and its status
                    // resolves to CANCELLED; otherwise nothing is published or logged and only the
                    // loading flag is cleared.
                    if (executionData.id == bugFixExecutionId &&
                        BugConfirmationStatus.findStatus(executionData.status) == BugConfirmationStatus.CANCELLED
                    ) {
                        // The active task is reset before observers of execution receive the new
                        // value.
                        resetActiveTask()
                        mutableExecution.value = executionData
                        logConfirmationEvent(ConfirmationEvent.CANCELLED)
                    }
                }

                is ApiResult.Failure -> handleError(
                    ErrorType.NetworkError(result.error.code, result.error.message) {
                        // Retrying launches a fresh coroutine with the same id instead of resuming
                        // this one.
                        cancelExecution(bugFixExecutionId)
                    }
                )
            }
            // Reached after either branch, so the loading flag is cleared on success and failure
            // alike.
            loadingState.value = false
        }
    }

    fun loadConfirmation(invitationId: String) {
        viewModelScope.launch {
            loadingState.value = true

            val invitationResult = repository.fetchInvitation(invitationId)

            // If we get an error, return
            if (invitationResult is ApiResult.Failure) {
                handleError(
                    ErrorType.NetworkError(invitationResult.error.code, invitationResult.error.message) {
                        loadConfirmation(invitationId)
                    }
                )
                loadingState.value = false
                return@launch
            }
            // The cast assumes that any result which is not a Failure is a Success.
            val invitation = (invitationResult as ApiResult.Success).data

            // Don't return if an error happens, fall back to empty active task data.
            val activeTaskResult = activeTaskRepository.fetchActiveTask()
            // Stays the default ActiveTaskData whenever the fetch does not return a Success.
            var activeTaskData: ActiveTaskData = ActiveTaskData()
            if (activeTaskResult is ApiResult.Success) {
                activeTaskData = activeTaskResult.data
            }
            // Called whatever the outcome of the fetch above.
            refreshActiveTask()

            val bugConfirmationData = BugFixConfirmationData(invitation.invitation, activeTaskData)

            // Only track the screen if the data has not been populated
            if (mutableConfirmationData.value == null) {
                // Internal bugs use the plain screen name; external ones use the name with the
                // external prefix.
                val screen = if (bugConfirmationData.bugTypeInternal) "screen_bug_fix_confirmation" else "screen_external_bug_fix_confirmation"
                trackScreen(screen)
                // The new data is not published yet, so take the bug id from it directly
                val bugId = (if (bugConfirmationData.bugTypeInternal) bugConfirmationData.bug?.id else bugConfirmationData.externalBug?.id) ?: ""
                logBugAccessed(bugId, bugConfirmationData.bugTypeInternal)
            }

            // Published only after the tracking check, so reloading with data already present does
            // not track the screen again.
            mutableConfirmationData.value = bugConfirmationData

            loadingState.value = false
        }
    }

    fun trackInfoTabAccessed() {
        // With no data loaded, the id is blank and no event is sent.
        val bugId = getCurrentBugId()
        if (bugId.isNotBlank()) {
            val event = if (isBugTypeConfirmation()) "bug_fix_confirmation_info_tab_accessed" else "external_bug_fix_confirmation_info_tab_accessed"
            analyticsManager.trackEvent(event, mapOf("bug_id" to bugId))
        }
    }

    fun startConfirmation(bugFixConfirmationId: String) {
        viewModelScope.launch {
            loadingState.value = true
            when (val result = repository.startBugFixConfirmation(bugFixConfirmationId)) {
                is ApiResult.Success -> {
                    val executionData = result.data
                    // Unlike cancelExecution, only the status is checked here; the returned id is
                    // not compared with the requested one.
                    if (BugConfirmationStatus.findStatus(executionData.status) == BugConfirmationStatus.RUNNING) {
                        resetActiveTask()
                        mutableExecution.value = executionData
                        logConfirmationEvent(ConfirmationEvent.STARTED)
                    }
                }

                is ApiResult.Failure -> handleError(
                    ErrorType.NetworkError(result.error.code, result.error.message) {
                        startConfirmation(bugFixConfirmationId)
                    }
                )
            }
            loadingState.value = false
        }
    }

    fun submitExecutionReport(executionId: String, report: BugFixExecutionReport) {
        viewModelScope.launch {
            loadingState.value = true
            when (val result = repository.submitBugFixExecutionReport(executionId, report)) {
                is ApiResult.Success -> {
                    // The event is logged before the submitted id is published, using the bug from
                    // the confirmation data loaded earlier.
                    logConfirmationEvent(ConfirmationEvent.SUBMITTED)
                    mutableSubmittedId.value = result.data.id
                }

                is ApiResult.Failure -> handleError(
                    ErrorType.NetworkError(result.error.code, result.error.message) {
                        submitExecutionReport(executionId, report)
                    }
                )
            }
            loadingState.value = false
        }
    }

    // Treats missing data as an internal bug
    private fun isBugTypeConfirmation(): Boolean {
        val data = mutableConfirmationData.value
        // Example: null data gives true, data with bugTypeInternal false gives false, and data
        // with bugTypeInternal true gives true.
        return if (data != null && !data.bugTypeInternal) false else true
    }

    private fun logBugAccessed(bugId: String, isInternal: Boolean) {
        if (bugId.isNotBlank()) {
            val event = if (isInternal) "bug_fix_confirmation_bug_accessed" else "external_bug_fix_confirmation_bug_accessed"
            analyticsManager.trackEvent(event, mapOf("bug_id" to bugId))
        }
    }

    private fun getCurrentBugId(): String {
        val data = mutableConfirmationData.value
        // Internal data yields bug.id and external data yields externalBug.id; a missing bug, id
        // or data yields an empty string, which callers treat as "do not log".
        return if (isBugTypeConfirmation()) {
            data?.bug?.id ?: ""
        } else {
            data?.externalBug?.id ?: ""
        }
    }

    private fun logConfirmationEvent(event: ConfirmationEvent) {
        val bugId = getCurrentBugId()
        if (bugId.isNotBlank()) {
            // The same three events have internal and external names; the branch follows the
            // published data, not the data of the response that triggered the event.
            val analyticsEvent = if (isBugTypeConfirmation()) {
                when (event) {
                    ConfirmationEvent.STARTED -> "bug_fix_confirmation_started"
                    ConfirmationEvent.CANCELLED -> "bug_fix_confirmation_cancelled"
                    ConfirmationEvent.SUBMITTED -> "bug_fix_confirmation_submitted"
                }
            } else {
                when (event) {
                    ConfirmationEvent.STARTED -> "external_bug_fix_confirmation_started"
                    ConfirmationEvent.CANCELLED -> "external_bug_fix_confirmation_cancelled"
                    ConfirmationEvent.SUBMITTED -> "external_bug_fix_confirmation_submitted"
                }
            }
            analyticsManager.trackEvent(analyticsEvent, mapOf("bug_id" to bugId))
        }
    }
}
