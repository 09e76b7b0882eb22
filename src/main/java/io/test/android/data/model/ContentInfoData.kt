package io.test.android.data.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Arguments of the content dialog; a blank button text means the button is not shown.
 */
@Parcelize
data class ContentInfoData(
    val title: String = "",
    val content: String = "",
    val primaryButtonText: String = "",
    val secondaryButtonText: String = "",
    val ternaryButtonText: String = "",
    val contentType: ContentDialogType = ContentDialogType.INFO
) : Parcelable
