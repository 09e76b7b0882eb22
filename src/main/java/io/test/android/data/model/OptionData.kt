/*
 * A parcelable key and name pair, used for filter and chooser choices.
 */
package io.test.android.data.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class OptionData(val key: String = "", val name: String = "") : Parcelable
