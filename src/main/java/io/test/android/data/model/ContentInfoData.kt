package io.test.android.data.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Arguments of the content dialog; a blank button text means the button is not shown. icon is the
 * dialog's type, which picks its style.
 */
@Parcelize
data class ContentInfoData(
    val title: String = "",
    val description: String = "",
    val positiveButtonText: String = "",
    val secondaryButtonText: String = "",
    val ternaryButtonText: String = "",
    val icon: ContentDialogType = ContentDialogType.INFO
) : Parcelable
