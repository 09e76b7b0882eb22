package io.test.android.data.model

import android.os.Parcelable
import io.test.android.api.response.BugReport
import io.test.android.api.response.BugReproductionExecutionInfo
import kotlinx.parcelize.Parcelize

/**
 * A bug or reproduction reported from a test-case step; reproductionId is blank for a bug.
 */
@Parcelize
data class TestCaseShortBugData(
    val id: String = "",
    val reproductionId: String = "",
    val title: String = "",
    val severity: String = "",
    val attachments: List<AttachmentData> = emptyList(),
    val type: TestCaseBugType = TestCaseBugType.NONE
) : Parcelable {
    /** A test case bug, or, given a reproduction of it, that reproduction with the reproduction's files. */
    constructor(bug: BugReport?, reproduction: BugReproductionExecutionInfo? = null) : this(
        bug?.id.orEmpty(), reproduction?.id.orEmpty(), bug?.title.orEmpty(), bug?.severity.orEmpty(),
        (reproduction?.attachments ?: bug?.attachments).orEmpty().map { AttachmentData(it) },
        if (reproduction == null) TestCaseBugType.BUG else TestCaseBugType.BUG_REPRODUCTION
    )
}
