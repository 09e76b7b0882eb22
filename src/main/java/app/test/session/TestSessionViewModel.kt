/*
 * Sends test-session actions to the repository on the view model's coroutine scope and republishes
 * the results through read-only LiveData. Start, stop and extend each turn the device selection
 * into a TestSessionRequest and send it. On success they raise sessionCompleted, reset the active
 * task held by the base class and log an analytics event. On failure they pass a network error
 * whose action repeats the same call with the same arguments. Loading one session publishes it as
 * TestSessionData, and setActionEnabled lets the UI set a separate enabled flag.
 */
package app.test.session

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.repository.ActiveTaskRepository
import app.repository.TestSessionRepository
import app.livedata.MutableLiveValue
import io.test.android.api.request.TestSessionRequest
import io.test.android.api.response.TestSession
import io.test.android.data.model.BrowserItem
import io.test.android.data.model.DeviceData
import io.test.android.data.model.DeviceItem
import io.test.android.data.model.ErrorType
import io.test.android.data.model.TestSessionData
import kotlinx.coroutines.launch
import app.base.BaseActiveTaskViewModel
import analytics.AnalyticsManager
import app.network.ApiResult

open class TestSessionViewModel(
    analyticsManager: AnalyticsManager,
    private val repository: TestSessionRepository,
    activeTaskRepository: ActiveTaskRepository
) : BaseActiveTaskViewModel(activeTaskRepository, analyticsManager) {

    /**
     * Holds the session fetched by loadTestSession and stays unset until a load succeeds.
     */
    private val testSessionData: MutableLiveData<TestSessionData> = MutableLiveData()
    val testSessionLiveData: LiveData<TestSessionData> = testSessionData

    // Set to true once a session has been started or stopped successfully
    private val sessionCompleted = MutableLiveValue<Boolean>()
    val sessionCompletedLiveData: LiveData<Boolean> = sessionCompleted

    /**
     * Starts false, so the action stays disabled until setActionEnabled is called; nothing else in
     * this class writes it.
     */
    private val actionEnabled = MutableLiveData<Boolean>(false)
    val actionEnabledLiveData: LiveData<Boolean> = actionEnabled

    fun startSession(
        testId: String,
        timeLimit: Int?,
        annotation: String?,
        devicesData: List<DeviceData>
    ) {
        // Each device keeps only its selected browsers, reduced to their ids, and a device with
        // none selected is still sent with an empty browser list. For example, browsers a
        // (selected) and b (not selected) give just BrowserItem(a).
        val devices =
            devicesData.map { device ->
                DeviceItem(
                    id = device.id,
                    browsers =
                        device.browsers
                            .filter { it.selected }
                            .map { BrowserItem(id = it.id) }
                )
            }
        val testSessionRequest =
            TestSessionRequest(
                TestSession(
                    annotation = annotation,
                    testId = testId,
                    timeLimit = timeLimit,
                    devices = devices
                )
            )
        // On success the completion flag is raised before the active task is reset, and the event
        // is logged with the session id returned by the server.
        viewModelScope.launch {
            repository.startSession(testSessionRequest).apply {
                when (this) {
                    is ApiResult.Success -> {
                        sessionCompleted.value = true
                        resetActiveTask()
                        logSessionEvent(
                            "test_session_started",
                            testId,
                            data.testSession.id
                        )
                    }
                    is ApiResult.Failure -> handleError(
                        ErrorType.NetworkError(error.code, error.message) {
                            // The retry rebuilds the request from the raw arguments, so the
                            // browser filtering runs again on whatever the device list holds at
                            // that point.
                            startSession(testId, timeLimit, annotation, devicesData)
                        }
                    )
                }
            }
        }
    }

    fun stopSession(
        testId: String,
        annotation: String,
        attachments: List<String> = emptyList(),
        devicesData: List<DeviceData> = emptyList()
    ) {
        val devices =
            devicesData.map { device ->
                DeviceItem(
                    id = device.id,
                    browsers =
                        device.browsers
                            .filter { it.selected }
                            .map { BrowserItem(id = it.id) }
                )
            }
        // The stop request carries no testId or timeLimit, so testId here only tags the analytics
        // events.
        val testSessionRequest =
            TestSessionRequest(
                testSession =
                    TestSession(
                        annotation = annotation,
                        attachments = attachments,
                        devices = devices
                    )
            )
        viewModelScope.launch {
            repository.stopSession(testSessionRequest).apply {
                when (this) {
                    is ApiResult.Success -> {
                        sessionCompleted.value = true
                        resetActiveTask()
                        logSessionEvent(
                            "test_session_stopped",
                            testId,
                            data.testSession.id
                        )
                        // A successful stop logs two events: the generic stopped event and the
                        // submitted event with its fixed screen name.
                        logSessionSubmitted(testId)
                    }
                    is ApiResult.Failure -> handleError(
                        ErrorType.NetworkError(error.code, error.message) {
                            stopSession(
                                testId,
                                annotation,
                                attachments,
                                devicesData
                            )
                        }
                    )
                }
            }
        }
    }

    /** Lengthens the running session of the cycle by timeLimit seconds. */
    fun extendSession(testId: String, timeLimit: Int?, annotation: String?, devicesData: List<DeviceData>) {
        val devices = devicesData.map { device ->
            DeviceItem(id = device.id, browsers = device.browsers.filter { it.selected }.map { BrowserItem(id = it.id) })
        }
        // Built the same way as the start request; only the repository call and the logged event
        // name differ.
        val request = TestSessionRequest(TestSession(annotation = annotation, testId = testId, timeLimit = timeLimit, devices = devices))
        viewModelScope.launch {
            when (val result = repository.extendSession(request)) {
                is ApiResult.Success -> {
                    sessionCompleted.value = true
                    resetActiveTask()
                    logSessionEvent("test_session_extended", testId, result.data.testSession.id)
                }
                is ApiResult.Failure -> handleError(ErrorType.NetworkError(result.error.code, result.error.message) {
                    extendSession(testId, timeLimit, annotation, devicesData)
                })
            }
        }
    }

    fun loadTestSession(testSessionId: String) {
        viewModelScope.launch {
            // Only this load and the cycle load toggle the loading flag, while start, stop and
            // extend leave it alone. The flag is cleared after either branch, including after
            // handleError returns.
            loadingState.value = true
            repository.loadTestSession(testSessionId).apply {
                when (this@apply) {
                    is ApiResult.Success ->
                        testSessionData.value = TestSessionData(data.testSession)
                    is ApiResult.Failure -> handleError(
                        ErrorType.NetworkError(error.code, error.message) {
                            loadTestSession(testSessionId)
                        }
                    )
                }
            }
            loadingState.value = false
        }
    }

    private fun logSessionSubmitted(
        testId: String
    ) {
        // Sent in addition to the stopped event, with a fixed screen value instead of a session
        // id.
        analyticsManager.logEvent(
            "paid_activity_session_submitted",
            mapOf(
                "test_id" to testId,
                "firebase_screen" to "screen_test_overview"
            )
        )
    }

    /**
     * Shared by start, stop and extend; sessionId is always the id from the server response, never
     * a value the caller passed in.
     */
    private fun logSessionEvent(event: String, testId: String, sessionId: String) {
        analyticsManager.logEvent(
            event,
            mapOf(
                "test_id" to testId,
                "test_session_id" to sessionId
            )
        )
    }

    /**
     * Sets the flag directly on the main thread; the value passed in is stored as is.
     */
    fun setActionEnabled(isEnabled: Boolean) {
        actionEnabled.value = isEnabled
    }
}
