package io.test.android.data.model

import android.os.Parcelable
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
) : Parcelable
