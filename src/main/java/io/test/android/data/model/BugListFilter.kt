package io.test.android.data.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Filter applied to the list of bugs; order, owner and reproduction availability can be changed.
 */
@Parcelize
data class BugListFilter(
    val features: MutableList<OptionData>,
    val types: MutableList<OptionData>,
    var order: OptionData,
    var owner: OptionData,
    var availableForReproduction: OptionData
) : Parcelable
