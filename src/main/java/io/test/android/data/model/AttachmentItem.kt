package io.test.android.data.model

import C7.e_2
import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * The id defaults to empty string rather than null, unlike Attachment.
 */
@Parcelize
data class AttachmentItem(@field:e_2(name = "id") val id: String = "") : Parcelable
