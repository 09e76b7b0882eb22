/*
 * Drives the invitation screen. Each server call goes through request, which raises loadingState,
 * hands the reply to a LiveData or MutableLiveValue, and offers a retry on failure. Accepting,
 * declining and quitting each take two steps: a first method publishes a ChooserInfo for the
 * screen to show, then selectInvitationOption sends the chosen key with the matching call.
 * requestReportSubmission checks the last loaded invitation, so the reading rule applies only
 * after loadInvitation has succeeded.
 */
package app.test.session

import analytics.AnalyticsManager
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.livedata.MutableLiveValue
import app.network.ApiResult
import app.network.withApiCall
import app.repository.ActiveTaskRepository
import app.repository.TestSessionRepository
import io.test.android.api.request.AcceptInvitationRequest
import io.test.android.api.request.InvitationDataToAccept
import io.test.android.api.request.RejectInvitationRequest
import io.test.android.api.response.TestPermission
import io.test.android.data.model.AcceptedInvitationData
import io.test.android.data.model.ChooserInfo
import io.test.android.data.model.ChooserOptionType
import io.test.android.data.model.ErrorType
import io.test.android.data.model.FeedbackCardData
import io.test.android.data.model.OptionData
import io.test.android.data.model.QuitTestRequest
import io.test.android.data.model.SubmitReportType
import io.test.android.data.model.TesterInvitationData
import kotlinx.coroutines.launch
import tester.api.TesterApi

/**
 * The test invitation screen: the invitation and its cycle, the tester's permissions, accepting,
 * declining and quitting, test-environment access and report requests. Its paid activity session
 * is TestSessionViewModel's.
 */
class InvitationDetailsViewModel(
    private val api: TesterApi,
    analyticsManager: AnalyticsManager,
    repository: TestSessionRepository,
    activeTaskRepository: ActiveTaskRepository
) : TestSessionViewModel(analyticsManager, repository, activeTaskRepository) {

    /**
     * Set only by loadInvitation. Until the first load succeeds, every report request passes
     * straight through.
     */
    private val invitation = MutableLiveData<TesterInvitationData>()
    /**
     * Only submitFeedbackCard emits here, pairing the dismissed card with false.
     */
    private val feedbackCard = MutableLiveValue<Pair<FeedbackCardData, Boolean>>()
    private val accessState = MutableLiveValue<Boolean>()
    private val permission = MutableLiveData<TestPermission>()
    private val submitResult = MutableLiveValue<SubmitReportType>()
    private val readingRequirement = MutableLiveValue<SubmitReportType>()
    private val invitationChoice = MutableLiveValue<ChooserInfo>()
    private val rejectionReasons = MutableLiveValue<ChooserInfo>()
    private val quitReasons = MutableLiveValue<ChooserInfo>()
    /**
     * These carry the server's answer after a choice. The rejected and quit ids are null when the
     * reply has no invitation.
     */
    private val acceptedInvitation = MutableLiveValue<AcceptedInvitationData?>()
    private val rejectedInvitation = MutableLiveValue<String?>()
    private val quitInvitation = MutableLiveValue<String?>()
    /**
     * Cycle ids whose permission message was dismissed. The set lives only in this instance's
     * memory, so a new view model shows every message again.
     */
    private val dismissedPermissionMessages = mutableSetOf<String>()

    fun invitationData(): LiveData<TesterInvitationData> = invitation
    fun feedbackCard(): LiveData<Pair<FeedbackCardData, Boolean>> = feedbackCard
    fun accessState(): LiveData<Boolean> = accessState
    fun activeTask() = activeTask
    fun sessionData() = testSessionLiveData
    fun testPermission(): LiveData<TestPermission> = permission
    fun submitResult(): LiveData<SubmitReportType> = submitResult
    fun readingRequirement(): LiveData<SubmitReportType> = readingRequirement
    fun invitationChoice(): LiveData<ChooserInfo> = invitationChoice
    fun rejectionReasons(): LiveData<ChooserInfo> = rejectionReasons
    fun quitReasons(): LiveData<ChooserInfo> = quitReasons
    fun acceptedInvitation(): LiveData<AcceptedInvitationData?> = acceptedInvitation
    fun rejectedInvitation(): LiveData<String?> = rejectedInvitation
    fun quitInvitation(): LiveData<String?> = quitInvitation

    /** Runs call with the loading flag raised; a failure offers to run it again. */
    private fun <T> request(call: suspend () -> T, onSuccess: (T) -> Unit) {
        viewModelScope.launch {
            // viewModelScope runs on the main thread, so value can be assigned directly here.
            loadingState.value = true
            // On failure the error carries a lambda that calls request again with the same call
            // and onSuccess, so a retry repeats the whole step, including the loading flag.
            when (val result = withApiCall { call() }) {
                is ApiResult.Success -> onSuccess(result.data)
                is ApiResult.Failure -> handleError(
                    ErrorType.NetworkError(result.error.code, result.error.message) { request(call, onSuccess) }
                )
            }
            // Reached after either branch, so the flag drops only once the result or the error has
            // been handed on.
            loadingState.value = false
        }
    }

    /** The invitation in the language asked for; the tester's active task is read with it. */
    fun loadInvitation(id: String, language: String?) = request({ api.getTesterInvitationDetails(id, language) }) {
        // refreshActiveTask runs only after a successful load.
        invitation.value = TesterInvitationData(it.invitation)
        refreshActiveTask()
    }

    /**
     * A reply without permissions yields a default TestPermission, so observers get a value on
     * every success.
     */
    fun loadPermissions(testCycleId: String) = request({ api.getTestCyclePermissions(testCycleId) }) {
        permission.value = it.permissions ?: TestPermission()
    }

    /**
     * True until dismissPermissionMessage has been called with exactly this id.
     */
    fun shouldShowPermissionMessage(testCycleId: String) = testCycleId !in dismissedPermissionMessages

    fun dismissPermissionMessage(testCycleId: String) {
        dismissedPermissionMessages.add(testCycleId)
    }

    /**
     * Access is true only when the reply's invitation reports hasAccess == true. A missing
     * invitation or flag emits false.
     */
    fun requestAccess(invitationId: String, testCycleId: String) =
        request({ api.unlockInvitationAccessData(invitationId) }) { accessState.emit(it.invitation?.hasAccess == true) }

    /** The devices the tester may test on (none: no seats left), or the one the invitation names. */
    fun acceptInvitation(data: TesterInvitationData) {
        // This makes no server call. The chooser is built from data already loaded, and the accept
        // request is sent later by selectInvitationOption with the picked device key.
        invitationChoice.emit(
            ChooserInfo(id = data.id, optionType = ChooserOptionType.DEVICES, testTitle = data.testIdWithTitle,
                options = data.devices, invitedDeviceId = data.invitedDeviceId)
        )
    }

    /**
     * Null reason keys or names become empty strings, so no option carries null.
     */
    fun cancelInvitation(data: TesterInvitationData) = request({ api.getInvitationRejectReasons() }) { reasons ->
        rejectionReasons.emit(ChooserInfo(id = data.id, optionType = ChooserOptionType.REJECT_REASONS, testTitle = data.testIdWithTitle,
            options = reasons.map { OptionData(it.key.orEmpty(), it.name.orEmpty()) }))
    }

    /**
     * The QUIT_REASONS tag is what makes selectInvitationOption send a quit rather than a decline.
     */
    fun quitTest(data: TesterInvitationData) = request({ api.getQuitReasons() }) { reasons ->
        quitReasons.emit(ChooserInfo(id = data.id, optionType = ChooserOptionType.QUIT_REASONS, testTitle = data.testIdWithTitle,
            options = reasons.map { OptionData(it.key.orEmpty(), it.name.orEmpty()) }))
    }

    /** The chooser's answer: the device to accept on, or the reason to decline or quit with. */
    fun selectInvitationOption(id: String, key: String, type: ChooserOptionType) = when (type) {
        // The when is an expression, so it must cover every ChooserOptionType. A new type will not
        // compile until it gets a branch here.
        ChooserOptionType.DEVICES ->
            request({ api.acceptTestInvitation(id, AcceptInvitationRequest(InvitationDataToAccept(key, true))) }) {
                acceptedInvitation.emit(AcceptedInvitationData(it.invitation))
            }
        // Declining and quitting both send the reason key. The invitation id from the reply is
        // published, or null.
        ChooserOptionType.REJECT_REASONS ->
            request({ api.rejectTestInvitation(id, RejectInvitationRequest(key)) }) { rejectedInvitation.emit(it.invitation?.id) }
        ChooserOptionType.QUIT_REASONS ->
            request({ api.quitTestInvitation(id, QuitTestRequest(key)) }) { quitInvitation.emit(it.invitation?.id) }
    }

    /**
     * A report may start once the cycle's features were read where the cycle asks for it;
     * otherwise the reading requirement is shown and the request opens nothing.
     */
    fun requestReportSubmission(testCycleId: String, type: SubmitReportType) {
        // Only the last loaded invitation is consulted. A different cycle id, or no invitation
        // yet, skips the check.
        val cycle = invitation.value?.testCycle
        // Example: the cycle requires reading, feature A is confirmed and B is not. any finds B,
        // so readingRequirement gets the type and submitResult gets NONE. Once both are confirmed,
        // the type goes straight to submitResult.
        if (cycle != null && cycle.id == testCycleId && cycle.featureReadingRequired &&
            cycle.testFeatures.any { !it.isReadConfirmationPresent }
        ) {
            readingRequirement.emit(type)
            // Emitting NONE replaces any earlier type as the latest value of submitResult.
            submitResult.emit(SubmitReportType.NONE)
        } else {
            submitResult.emit(type)
        }
    }

    /** A swiped feedback card leaves the list. */
    fun submitFeedbackCard(testCycleId: String, card: FeedbackCardData) {
        // The card's feedbackType is logged under task_id.
        logEvent("feedback_card_dismissed", testCycleId, card.feedbackType)
        feedbackCard.emit(card to false)
    }

    fun logEvent(name: String, testCycleId: String, taskId: String) =
        analyticsManager.logEvent(name, mapOf("test_id" to testCycleId, "task_id" to taskId))

    fun logScreen(name: String) = trackScreen(name)
}
