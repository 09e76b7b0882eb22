package io.test.android.data.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** An academy course; the empty default stands for "no course". */
@Parcelize
data class AcademyCourseData(
    val id: String = ""
) : Parcelable {
    val isNotEmpty: Boolean get() = id.isNotBlank()
}
