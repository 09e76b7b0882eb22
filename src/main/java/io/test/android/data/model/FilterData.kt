package io.test.android.data.model

import android.os.Parcelable
import io.test.android.api.response.FilterOptionsInfo
import kotlinx.parcelize.Parcelize

/** The choices of a test cycle's bug filter, and the filter now applied (null: none). */
@Parcelize
data class FilterData(
    val features: List<OptionData> = emptyList(),
    val types: List<OptionData> = emptyList(),
    val owners: List<OptionData> = emptyList(),
    val availability: List<OptionData> = emptyList(),
    val filter: BugListFilter? = null
) : Parcelable {
    constructor(info: FilterOptionsInfo?, filter: BugListFilter?) : this(
        info?.features.orEmpty().map { OptionData(it.key, it.name) },
        info?.severities.orEmpty().map { OptionData(it.key, it.name) },
        info?.submitters.orEmpty().map { OptionData(it.key, it.name) },
        info?.availableForReproduction.orEmpty().map { OptionData(it.key.toString(), it.name) },
        filter
    )
}

/** The bug list's orders. */
enum class BugsOrder(val value: String) { NEWEST("newest"), OLDEST("oldest") }

/** Whose bugs the list shows. */
enum class BugsOwner(val value: String) { ALL("all"), MINE("mine") }

/** Whether the list shows only bugs open for reproduction. */
enum class BugReproductionAvailable(val value: Boolean) { ALL_REPORTS(false), AVAILABLE(true) }
