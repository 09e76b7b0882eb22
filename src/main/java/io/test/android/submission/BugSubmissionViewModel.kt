/*
 * Keeps the bug form's state. load stores the cycle, bug and step ids, then fetches everything and
 * calls build to make a SubmitBugViewState. updateField changes one value, or rebuilds the form
 * when the feature or bug type changes. submit checks the form, publishes its errors and sends one
 * of three requests. testCycle, bugTypes, aiMeta and the ids are set by load and read by newBug,
 * updateField and submit. Until load's state exists, updateField and submit do nothing.
 */
package io.test.android.submission

import analytics.AnalyticsManager
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.files.UploadFileData
import app.network.ApiResult
import app.network.withApiCall
import app.submitbug.SubmitBugViewState
import app.dialogs.BaseViewModel
import io.test.android.api.request.SubmitBugRequest
import io.test.android.api.request.SubmitTestCaseBugRequest
import io.test.android.api.response.BugReport
import io.test.android.data.model.AISuggestionsMetaData
import io.test.android.data.model.BugData
import io.test.android.data.model.BugField
import io.test.android.data.model.BugFieldType
import io.test.android.data.model.BugSubmissionData
import io.test.android.data.model.ErrorType
import io.test.android.data.model.SubmissionBugType
import io.test.android.data.model.TestCycleData
import kotlinx.coroutines.launch
import tester.api.TesterApi

/**
 * The bug form: loads the cycle's features and bug types (and the bug, when one is edited), keeps
 * the form's state, checks it and submits a new bug or the edited one, or a test case step's bug.
 * submitted gives the bug's id.
 */
class BugSubmissionViewModel(private val api: TesterApi, analyticsManager: AnalyticsManager) : BaseViewModel(analyticsManager) {
    private val mutableState = MutableLiveData<SubmitBugViewState>()
    val state: LiveData<SubmitBugViewState> = mutableState
    private val mutableSubmitted = MutableLiveData<String>()
    val submitted: LiveData<String> = mutableSubmitted
    /**
     * Set by load. submit picks its request from these: a step bug if there is a step id,
     * otherwise a new bug or an update of bugId.
     */
    private var testCycleId = ""
    private var bugId: String? = null
    private var testCaseStepId: String? = null
    private var testCycle = TestCycleData()
    private var bugTypes: List<SubmissionBugType> = emptyList()
    private var aiMeta = AISuggestionsMetaData()

    fun load(testCycleId: String, bugId: String?, testCaseStepId: String? = null) {
        this.testCycleId = testCycleId
        this.bugId = bugId
        this.testCaseStepId = testCaseStepId
        viewModelScope.launch {
            loadingState.value = true
            // The three calls run in turn inside one withApiCall. If any of them fails, the whole
            // load fails and nothing is stored.
            val result = withApiCall {
                val cycle = api.getTestCycleDetails(testCycleId).testCycle
                val types = api.getBugTypes(testCycleId)
                // Fetched only when editing.
                val bug = bugId?.let { BugData(api.getBugReport(it, null).bug) }
                Triple(cycle, types, bug)
            }
            // Hidden before the result is handled, on both outcomes.
            loadingState.value = false
            when (result) {
                is ApiResult.Success -> {
                    val (cycle, types, bug) = result.data
                    testCycle = TestCycleData(cycle)
                    bugTypes = types.bugTypes.orEmpty()
                    aiMeta = AISuggestionsMetaData(types.meta)
                    // Uses the fetched bug when editing, otherwise a default new bug.
                    build(bug ?: newBug())
                }
                is ApiResult.Failure -> handleError(ErrorType.NetworkError(result.error.code, result.error.message) { load(testCycleId, bugId) })
            }
        }
    }

    /** A new bug starts as the first bug type on the first feature that allows it. */
    private fun newBug(): BugData {
        // Only features with a read confirmation are offered, or every feature when the cycle is a
        // test case test.
        val features = testCycle.testFeatures.filter { it.isReadConfirmationPresent || testCycle.isTestCaseTest() }
        // For example, with features A (enables nothing) and B (enables CRASH) and bug types
        // [CRASH], B is chosen. If no feature enables any type, the first offered feature is used.
        val feature = features.firstOrNull { f -> bugTypes.any { it.name in f.enabledBugTypes } } ?: features.firstOrNull()
        // With no feature, the first bug type is used. In a test case test, any type fits. If none
        // fits, the key is empty.
        val type = bugTypes.firstOrNull { feature == null || it.name in feature.enabledBugTypes || testCycle.isTestCaseTest() }
        return BugData(feature = feature?.title.orEmpty(), bugTypeKey = type?.name.orEmpty())
    }

    private fun build(bug: BugData, attachments: List<UploadFileData>? = null) {
        var state = SubmitBugViewState(testCycle, bug, bugTypes, emptyList(), aiMeta)
        // Files are set again after the rebuild, so uploaded files survive a change of feature or
        // bug type.
        if (attachments != null) state = state.setFieldValue(BugFieldType.BUG_FIELD_ATTACHMENTS, attachments, true)
        mutableState.value = state
    }

    /**
     * A new feature or bug type rebuilds the form for it, keeping what was typed; other values
     * are kept as they are, announced only when asked.
     */
    fun updateField(type: BugFieldType, value: Any?, notify: Boolean) {
        // An unknown field type is ignored.
        val state = mutableState.value ?: return
        val field = state.fields.firstOrNull { it.bugFieldType == type } ?: return
        // An equal value returns early. This ends the loop between the picker and the state and
        // avoids needless redraws.
        if (field.value == value) return
        val updated = state.setFieldValue(type, value, notify)
        if (type == BugFieldType.BUG_FIELD_FEATURE_ID || type == BugFieldType.BUG_FIELD_BUG_TYPE) {
            // The new value is applied first, so the details read here already carry the new
            // feature or bug type.
            val details = updated.toBugDetails()
            // BugData takes the feature's title, so it is looked up by id. An unknown id gives an
            // empty title.
            val feature = testCycle.testFeatures.firstOrNull { it.id == details.featureId }
            val attachments = updated.fields.filterIsInstance<BugField.BugFieldAttachments>().firstOrNull()?.value
            build(BugData(title = details.title, severity = details.severity, location = details.url, actualResult = details.actualResult,
                expectedResult = details.expectedResult, steps = details.steps, feature = feature?.title.orEmpty(),
                bugTypeKey = details.bugType, bugLanguage = details.inputLanguage), attachments)
        } else {
            // The notify flag given to setFieldValue decides whether the activity redraws.
            mutableState.value = updated
        }
    }

    fun submit() {
        val state = mutableState.value ?: return
        val checked = state.validate(BugSubmissionData(bugTypes))
        // The checked state is always announced, even when invalid, so errors show and the
        // activity scrolls to the first one.
        mutableState.value = checked.copy(notifyChanges = true)
        if (!checked.isValid) return
        val details = checked.toBugDetails()
        // Blank strings are sent as null. For example, a URL of "  " becomes null.
        val request = SubmitBugRequest(details.title.ifBlank { null }, details.featureId.ifBlank { null }, details.bugType.ifBlank { null },
            details.severity.ifBlank { null }, details.url.ifBlank { null }, details.steps, details.actualResult.ifBlank { null },
            details.expectedResult.ifBlank { null }, details.inputLanguage.ifBlank { null }, details.attachments, details.devices)
        viewModelScope.launch {
            loadingState.value = true
            // Copied into locals so the request uses the values held when the coroutine runs.
            val id = bugId
            val stepId = testCaseStepId
            val result = withApiCall {
                when {
                    // A step bug sends only the title, severity, results and attachments.
                    stepId != null -> api.submitTestCaseBug(testCycleId, SubmitTestCaseBugRequest(stepId, request.title, request.severity,
                        request.actualResult, request.expectedResult, request.attachments))
                    id == null -> api.submitBug(testCycleId, request)
                    else -> api.updateBug(id, request)
                }
            }
            loadingState.value = false
            when (result) {
                is ApiResult.Success -> mutableSubmitted.value = result.data.bug?.id.orEmpty()
                is ApiResult.Failure -> handleError(ErrorType.NetworkError(result.error.code, result.error.message))
            }
        }
    }
}
