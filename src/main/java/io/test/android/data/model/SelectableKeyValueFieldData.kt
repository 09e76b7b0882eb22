/*
 * Parcelable key and label of a pickable value, with its selection state.
 */
package io.test.android.data.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class SelectableKeyValueFieldData(
    val key: String = "",
    val label: String = "",
    val selected: Boolean = false,
) : Parcelable
