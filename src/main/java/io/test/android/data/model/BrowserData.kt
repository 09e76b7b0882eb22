package io.test.android.data.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class BrowserData(
    val browserId: String = "",
    val key: String = ""
) : Parcelable {
    /** Drawable name of the browser's icon, e.g. "ic_browsers_chrome". */
    val iconName: String get() = "ic_browsers_$key"
}
