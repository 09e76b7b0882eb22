/*
 * Turns a nullable invitation info, including its test cycle, into data and derives screen states
 * from the invitation status and the cycle status together. Every check for an accepted state
 * first requires the exact status "accepted", so a pending invitation is never locked, running or
 * not started.
 */
package io.test.android.data.model

import io.test.android.api.response.TesterInvitationInfo

/** A test invitation with its cycle: pending, accepted (the cycle not started, running or locked), or expired. */
data class TesterInvitationData(
    val id: String = "",
    val status: String = "",
    val hasAccess: Boolean = false,
    val testLanguage: String = "",
    val availableLanguages: List<LanguageData> = emptyList(),
    val invitedDeviceId: String = "",
    val devices: List<OptionData> = emptyList(),
    val testCycle: TestCycleData = TestCycleData()
) {
    constructor(info: TesterInvitationInfo?) : this(
        id = info?.id.orEmpty(),
        status = info?.status.orEmpty(),
        hasAccess = info?.hasAccess ?: false,
        testLanguage = info?.testLanguage.orEmpty(),
        availableLanguages = info?.availableLanguages.orEmpty().map { LanguageData(it, info?.testCycle?.currentLanguage) },
        invitedDeviceId = info?.invitedDeviceId.orEmpty(),
        devices = info?.devices.orEmpty(),
        testCycle = TestCycleData(info?.testCycle)
    )

    val testCycleId: String get() = testCycle.id
    val testCycleStatus: TestCycleStatus get() = testCycle.status
    /**
     * For a cycle with id "42" and title "Checkout", this gives "#42 Checkout".
     */
    val testIdWithTitle: String get() = "#${testCycle.id} ${testCycle.title}"
    val isExpired: Boolean get() = status == "expired"
    val isPending: Boolean get() = status == "pending"
    private val isAccepted: Boolean get() = status == "accepted"
    val isLocked: Boolean get() = isAccepted && testCycleStatus == TestCycleStatus.LOCKED
    val notStarted: Boolean
        get() = isAccepted && testCycleStatus in listOf(TestCycleStatus.INITIALIZED, TestCycleStatus.CUSTOMER_FINALIZED, TestCycleStatus.WAITING)
    val isRunning: Boolean get() = isAccepted && testCycleStatus == TestCycleStatus.RUNNING

    /**
     * The card is shown unless FeedbackCardData reports itself empty.
     */
    fun showFeedbackCard() = !testCycle.feedbackCard.isEmpty()
}
