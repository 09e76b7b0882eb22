package io.test.android.data.model

/**
 * Filter applied to the list of bugs; order, owner and reproduction availability can be changed.
 */
data class BugListFilter(
    val features: List<OptionData>,
    val types: List<OptionData>,
    var order: OptionData,
    var owner: OptionData,
    var availableForReproduction: OptionData
)
