/*
 * Loads and submits bug reproductions and logs analytics events for them. Each network call runs
 * in viewModelScope and publishes its result through LiveData. Most failures go to handleError
 * with a retry lambda that repeats the same call with the same arguments. submitReproduction
 * instead only posts false on failure. The two load calls share one reproduceData stream, and
 * isSubmitting changes only when the caller uses setSubmitting.
 */
package app.reproduce

import app.base.BaseActiveTaskViewModel
import analytics.AnalyticsManager
import app.network.ApiResult
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.repository.ActiveTaskRepository
import app.repository.BugReproduceRepository
import app.livedata.MutableLiveValue
import io.test.android.api.request.BugReproduceRequest
import io.test.android.data.model.ErrorType
import io.test.android.data.model.ReproduceData
import io.test.android.data.model.TestCaseSubmitBugReproductionData
import io.test.android.data.model.AttachmentItem
import kotlinx.coroutines.launch

class BugReproduceViewModel(
    currentTaskRepository: ActiveTaskRepository,
    analyticsManager: AnalyticsManager,
    private val repository: BugReproduceRepository
) : BaseActiveTaskViewModel(currentTaskRepository, analyticsManager) {

    private val _reproduceData = MutableLiveData<ReproduceData>()
    val reproduceData: LiveData<ReproduceData> = _reproduceData

    /**
     * Becomes true after submitReproduction succeeds and false when it fails.
     */
    private val _reproduceFinished = MutableLiveValue<Boolean>()
    val reproduceFinished: LiveData<Boolean> = _reproduceFinished

    private val _submitFinished = MutableLiveValue<TestCaseSubmitBugReproductionData>()
    val submitFinished: LiveData<TestCaseSubmitBugReproductionData> = _submitFinished

    /**
     * Starts as false, and none of the network calls in this class change it.
     */
    private val _isSubmitting= MutableLiveData(false)
    val isSubmitting: LiveData<Boolean> = _isSubmitting

    fun setSubmitting(value: Boolean) {
        _isSubmitting.value = value
    }

    fun reproduceBug(bugId: String) {
        viewModelScope.launch {
            // reproduceBug and reproduceReproduction both write reproduceData, so observers cannot
            // tell which call produced the latest value.
            when (val result = repository.reproduce(bugId)) {
                is ApiResult.Success -> {
                    _reproduceData.value = result.data
                }

                is ApiResult.Failure -> {
                    // The retry lambda calls reproduceBug again with the same bugId, which
                    // launches a fresh coroutine.
                    handleError(ErrorType.NetworkError(result.error.code, result.error.message) {
                        reproduceBug(bugId)
                    })
                }
            }
        }
    }

    fun reproduceReproduction(reproductionId: String, useAsBase: Boolean) {
        viewModelScope.launch {
            when (val result = repository.reproduceReproduction(reproductionId, useAsBase)) {
                is ApiResult.Success -> {
                    _reproduceData.value = result.data
                }

                is ApiResult.Failure -> {
                    handleError(ErrorType.NetworkError(result.error.code, result.error.message) {
                        reproduceReproduction(reproductionId, useAsBase)
                    })
                }
            }
        }
    }

    fun submitReproduction(bugId: String, bugReproduceRequest: BugReproduceRequest) {
        viewModelScope.launch {
            when (val result = repository.submitReproduction(bugId, bugReproduceRequest)) {
                is ApiResult.Success -> {
                    _reproduceFinished.value = true
                    trackSubmittedFromTest(bugId)
                }

                is ApiResult.Failure -> {
                    // This failure does not go through handleError, so no retry is offered;
                    // observers only see false.
                    _reproduceFinished.value = false
                }
            }
        }
    }

    fun trackReproduceStarted(bugId: String) {
        analyticsManager.logEvent(
            "bug_reproduction_started_from_test",
            mapOf(
                "bug_id" to bugId,
                "firebase_screen" to "screen_bug_details"
            )
        )
    }

    private fun trackSubmittedFromTest(bugId: String) {
        analyticsManager.logEvent(
            "bug_reproduction_submitted_from_test",
            mapOf(
                "bug_id" to bugId,
                "firebase_screen" to "screen_bug_details"
            )
        )
    }

    fun trackTestCaseReproduceStarted(
        testId: String?,
        stepId: String?,
        itemTypeId: String,
        isReproduction: Boolean
    ) {
        // Exactly one of the id parameters receives itemTypeId. For example, isReproduction=true
        // with itemTypeId="abc" passes "" as bugId, which is dropped, and "abc" as
        // bugReproductionId, so only bug_reproduction_id=abc is logged.
        trackEvent(
            "test_case_bug_reproduction_started",
            testId,
            stepId,
            if (isReproduction) "" else itemTypeId,
            if (isReproduction) itemTypeId else ""
        )
    }

    private fun trackTestCaseSubmitted(stepId: String?, bugId: String) {
        // testId is passed as "", so the submitted event never carries test_id.
        trackEvent("test_case_bug_reproduction_submitted", "", stepId, bugId, "")
    }

    private fun trackEvent(
        event: String,
        testId: String?,
        stepId: String?,
        bugId: String,
        bugReproductionId: String
    ) {
        // Null or blank values are left out, so the event may be logged with an empty parameter
        // map.
        val params = mutableMapOf<String, String>()
        if (!bugId.isBlank()) {
            params["bug_id"] = bugId
        }
        if (!bugReproductionId.isBlank()) {
            params["bug_reproduction_id"] = bugReproductionId
        }
        if (testId != null && !testId.isBlank()) {
            params["test_id"] = testId
        }
        if (stepId != null && !stepId.isBlank()) {
            params["test_case_step_id"] = stepId
        }
        analyticsManager.logEvent(event, params)
    }

    fun submitBugReproduction(bugId: String, testCaseStepId: String?, attachments: List<AttachmentItem>) {
        viewModelScope.launch {
            // The loading flag is raised before the request and cleared after the when block on
            // both branches. On failure it is cleared after handleError returns, while any retry
            // runs in its own coroutine.
            loadingState.value = true
            when (val result = repository.submitBugReproduction(bugId, testCaseStepId, attachments)) {
                is ApiResult.Success -> {
                    // Pairs the requested bug id with the reproduction report from the response.
                    _submitFinished.value =
                        TestCaseSubmitBugReproductionData(bugId, result.data.reproductionReport)
                    trackTestCaseSubmitted(testCaseStepId, bugId)
                }

                is ApiResult.Failure -> {
                    handleError(ErrorType.NetworkError(result.error.code, result.error.message) {
                        submitBugReproduction(bugId, testCaseStepId, attachments)
                    })
                }
            }
            loadingState.value = false
        }
    }
}
