/*
 * Fetches a test cycle's custom report fields and creates a report from the chosen feature and
 * report type, exposing each result as LiveData. Both calls raise the shared loading flag while
 * they run. On failure they pass a network error to handleError, whose retry reruns the same call
 * with the same arguments. The active task and its timer come from the base class, which start and
 * startSessionTimer drive.
 */
package customreport

import analytics.AnalyticsManager
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.base.BaseActiveTaskViewModel
import app.network.ApiResult
import app.network.withApiCall
import app.repository.ActiveTaskRepository
import io.test.android.api.request.CreateCustomReportRequest
import io.test.android.data.model.CustomReportData
import io.test.android.data.model.CustomReportFieldData
import io.test.android.data.model.ErrorType
import kotlinx.coroutines.launch
import tester.api.TesterApi

/**
 * A custom report of a test cycle: its fields (feature, report type), the report created on the
 * server (whose page the tester fills in), and the cycle's session timer.
 */
class SubmitCustomReportViewModel(
    private val testCycleId: String,
    private val api: TesterApi,
    activeTaskRepository: ActiveTaskRepository,
    analyticsManager: AnalyticsManager
) : BaseActiveTaskViewModel(activeTaskRepository, analyticsManager) {

    /**
     * Only loadReportFields writes this, and the screen observes the read-only view.
     */
    private val mutableFields = MutableLiveData<List<CustomReportFieldData>>()
    val fields: LiveData<List<CustomReportFieldData>> = mutableFields

    private val mutableReportLink = MutableLiveData<CustomReportData>()
    val reportLink: LiveData<CustomReportData> = mutableReportLink

    /** The screen opened: the active task (the session it reports in) is read. */
    fun start() {
        trackScreen("screen_custom_report")
        refreshActiveTask()
    }

    /**
     * This uses the id passed here, not the constructor's testCycleId that submitReport uses.
     */
    fun loadReportFields(testCycleId: String) {
        viewModelScope.launch {
            loadingState.value = true
            when (val result = withApiCall { api.getCustomReportFields(testCycleId) }) {
                is ApiResult.Success -> mutableFields.value = result.data.map { CustomReportFieldData(it) }
                is ApiResult.Failure -> handleError(ErrorType.NetworkError(result.error.code, result.error.message) {
                    loadReportFields(testCycleId)
                })
            }
            // The flag is cleared after either branch, so a failure also ends the loading state.
            loadingState.value = false
        }
    }

    fun submitReport(featureId: String, reportTypeId: String) {
        viewModelScope.launch {
            loadingState.value = true
            when (val result = withApiCall { api.createCustomReport(testCycleId, CreateCustomReportRequest(featureId, reportTypeId)) }) {
                is ApiResult.Success -> {
                    // Only a successful creation is logged.
                    analyticsManager.logEvent("custom_report_created", mapOf("test_id" to testCycleId))
                    mutableReportLink.value = CustomReportData(result.data.customReport)
                }
                is ApiResult.Failure -> handleError(ErrorType.NetworkError(result.error.code, result.error.message) {
                    submitReport(featureId, reportTypeId)
                })
            }
            loadingState.value = false
        }
    }

    /** The tester left the form; the server keeps no report until one is created. */
    fun cancelReport(testCycleId: String) = analyticsManager.logEvent("custom_report_cancelled", mapOf("test_id" to testCycleId))

    /**
     * Passes both values straight to the base class's startTimer.
     */
    fun startSessionTimer(timeLeft: Int, totalLength: Int) = startTimer(timeLeft, totalLength)
}
