/*
 * Moshi-mapped, parcelable holder of only an attachment id, defaulting to empty.
 */
package io.test.android.data.model

import com.squareup.moshi.Json
import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class AttachmentItem(@Json(name = "id") val id: String = "") : Parcelable
