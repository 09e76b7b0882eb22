package io.test.android.data.model

import io.test.android.api.response.BugReportConfirmationInfo

/** What a bug report confirmation asks of the tester besides a result, a comment and files. */
data class BugReportConfirmationRequirementData(
    val screenSizeEnabled: Boolean? = null,
    val browserVersionEnabled: Boolean? = null,
    val logsEnabled: Boolean? = null,
    val internetSpeedEnabled: Boolean? = null,
    val consoleEnabled: Boolean? = null,
    val cameraEnabled: Boolean? = null,
    val question: String? = null
) {
    constructor(info: BugReportConfirmationInfo.Requirements?) : this(
        info?.screenSizeEnabled, info?.browserVersionEnabled, info?.logsEnabled,
        info?.internetSpeedEnabled, info?.consoleEnabled, info?.cameraEnabled, info?.question
    )
}
