/*
 * Wraps a bug report confirmation under the bug_report_confirmation key. The info combines the bug
 * to confirm, the customer test environment, the device configurations, and a Requirements block
 * of toggles plus a question. It also carries any running execution. Every field is nullable, so a
 * block missing from the JSON arrives as null rather than as an empty object.
 */
package io.test.android.api.response

import com.squareup.moshi.Json

/**
 * Top-level wrapper; its single field is null when the reply lacks bug_report_confirmation.
 */
data class BugReportConfirmationResponse(
    @Json(name = "bug_report_confirmation") val bugReportConfirmation: BugReportConfirmationInfo? = null,
)

/**
 * A bug report confirmation: the bug to confirm, what the confirmation asks for, and the tester's
 * running execution, if any.
 */
data class BugReportConfirmationInfo(
    @Json(name = "id") val id: String? = null,
    @Json(name = "icon_name") val iconName: String? = null,
    @Json(name = "bug") val bug: BugReport? = null,
    @Json(name = "browser_required") val browserRequired: Boolean? = null,
    @Json(name = "customer_test_environment") val customerTestEnvironment: EnvironmentTestInfo? = null,
    @Json(name = "device_requirements") val deviceRequirements: List<DeviceConfigInfo>? = null,
    @Json(name = "requirements") val requirements: Requirements? = null,
    @Json(name = "running_execution") val runningExecution: BugReportConfirmationExecution? = null,
) {
    /**
     * Each *_enabled flag is a nullable Boolean, so null and false are distinct values here.
     * question is free text that sits beside the flags.
     */
    data class Requirements(
        @Json(name = "screen_size_enabled") val screenSizeEnabled: Boolean? = null,
        @Json(name = "browser_version_enabled") val browserVersionEnabled: Boolean? = null,
        @Json(name = "logs_enabled") val logsEnabled: Boolean? = null,
        @Json(name = "internet_speed_enabled") val internetSpeedEnabled: Boolean? = null,
        @Json(name = "console_enabled") val consoleEnabled: Boolean? = null,
        @Json(name = "camera_enabled") val cameraEnabled: Boolean? = null,
        @Json(name = "question") val question: String? = null,
    )
}
