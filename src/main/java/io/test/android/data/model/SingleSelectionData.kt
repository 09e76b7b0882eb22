package io.test.android.data.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** One choice of a single-selection chip row: its key for the API, its label, and whether it is chosen. */
@Parcelize
data class SingleSelectionData(
    val key: String = "",
    val name: String = "",
    var selected: Boolean = false
) : Parcelable {
    constructor(filter: TesterActivityTimeFilterData) : this(filter.key, filter.name, filter.default)
}
