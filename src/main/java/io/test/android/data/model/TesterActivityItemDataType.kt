/*
 * Models the entries of the tester's activity list as data classes that share title and status,
 * one per kind of activity. Each one carries the ids its destination needs: cycle ids for bugs,
 * disputes and user stories, and a task id with an external flag for single tasks.
 * ActivityTestData alone derives its title from testTitle.
 */
package io.test.android.data.model

/** One past activity of the tester, as the activity list shows it: a title and its status. */
sealed class TesterActivityItemDataType {
    abstract val title: String
    abstract val status: String
}

data class ActivityTestCaseData(val id: String, override val title: String, override val status: String) :
    TesterActivityItemDataType()

data class ActivitySessionReportData(val id: String, override val title: String, override val status: String) :
    TesterActivityItemDataType()

data class ActivityCustomSingleTaskData(
    val external: Boolean,
    val taskId: String,
    override val title: String,
    override val status: String
) : TesterActivityItemDataType()

data class ActivityBugData(
    val testCycleId: String,
    val id: String,
    override val title: String,
    override val status: String
) : TesterActivityItemDataType()

/**
 * Unlike the other entries, this takes testTitle instead of title and carries optional display
 * fields that default to empty strings, so callers may pass only the ids, the title and the
 * status.
 */
data class ActivityTestData(
    val testCaseTest: Boolean,
    val testInvitationId: String,
    val testCycleId: String,
    val testTitle: String,
    override val status: String,
    val activityIconUrl: String = "",
    val activityIconId: String = "",
    val testCompanyName: String = "",
    val activityCreationDate: String = "",
    val activitySubTitle: String = "",
) : TesterActivityItemDataType() {
    override val title: String get() = testTitle
    /**
     * title and activityName both return testTitle, so they never differ.
     */
    val activityName: String get() = testTitle
}

data class ActivityBugDisputeData(
    val testCycleId: String,
    val bugId: String,
    override val title: String,
    override val status: String
) : TesterActivityItemDataType()

data class ActivityBugReportConfirmationData(val id: String, override val title: String, override val status: String) :
    TesterActivityItemDataType()

data class ActivityBugReproductionData(val id: String, override val title: String, override val status: String) :
    TesterActivityItemDataType()

data class ActivityBugFixConfirmationData(val id: String, override val title: String, override val status: String) :
    TesterActivityItemDataType()

/**
 * The parameter order puts title before id, unlike the other entries, so positional construction
 * must follow it.
 */
data class ActivityUserStoryData(
    val testCycleId: String,
    override val title: String,
    val id: String,
    override val status: String
) : TesterActivityItemDataType()
