/*
 * Gathers a bug report confirmation from the server's possibly null BugReportConfirmationInfo into
 * non-null screen data. It pairs this with the tester's active task, which the caller supplies.
 * Each nested part is built by its own constructor from a section that may be null, so a missing
 * info gives defaults throughout.
 */
package io.test.android.data.model

import io.test.android.api.response.BugReportConfirmationInfo

/** A bug report confirmation as its screen shows it, with the tester's active task. */
data class BugReportConfirmationData(
    val id: String = "",
    val iconName: String = "",
    val bug: BugData = BugData(),
    val activeTaskData: ActiveTaskData = ActiveTaskData(),
    val runningBugReportConfirmationExecutionData: RunningBugReportConfirmationExecutionData =
        RunningBugReportConfirmationExecutionData(),
    val browserRequired: Boolean = false,
    val customerTestEnvironment: EnvironmentTestData = EnvironmentTestData(),
    val deviceRequirements: List<DeviceData> = emptyList(),
    val bugReportConfirmationRequirementData: BugReportConfirmationRequirementData =
        BugReportConfirmationRequirementData()
) {
    /**
     * browserRequired is true only when the server sends true. A null info still gives a BugData,
     * one whose isNotEmpty is false.
     */
    constructor(info: BugReportConfirmationInfo?, activeTaskData: ActiveTaskData) : this(
        id = info?.id.orEmpty(),
        iconName = info?.iconName.orEmpty(),
        bug = BugData(info?.bug),
        activeTaskData = activeTaskData,
        runningBugReportConfirmationExecutionData = RunningBugReportConfirmationExecutionData(info?.runningExecution),
        browserRequired = info?.browserRequired == true,
        customerTestEnvironment = EnvironmentTestData(info?.customerTestEnvironment),
        deviceRequirements = info?.deviceRequirements.orEmpty().map { DeviceData(it) },
        bugReportConfirmationRequirementData = BugReportConfirmationRequirementData(info?.requirements)
    )
}
