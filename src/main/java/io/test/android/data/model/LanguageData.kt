/*
 * Parcelable language choice built from the API response. A null response or null code leaves it
 * unselected, even when the current language is also null.
 */
package io.test.android.data.model

import android.os.Parcelable
import io.test.android.api.response.LanguageResponse
import kotlinx.parcelize.Parcelize

@Parcelize
data class LanguageData(
    val code: String = "",
    val name: String = "",
    val selected: Boolean = false
) : Parcelable {
    /** A language is selected when its code is the current language. */
    constructor(response: LanguageResponse?, currentLanguage: String?) : this(
        code = response?.code.orEmpty(),
        name = response?.name.orEmpty(),
        selected = response?.code != null && response?.code == currentLanguage
    )
}
