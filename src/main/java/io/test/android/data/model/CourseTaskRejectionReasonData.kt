package io.test.android.data.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** Why a reviewer rejected an earlier attempt at a course task; comment is HTML. */
@Parcelize
data class CourseTaskRejectionReasonData(
    val description: String = "",
    val comment: String = ""
) : Parcelable
