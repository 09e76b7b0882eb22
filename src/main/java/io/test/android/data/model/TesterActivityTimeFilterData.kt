/*
 * Holds one time filter of the activity list, taken from a nullable info; default is true only
 * when the info says true.
 */
package io.test.android.data.model

import io.test.android.api.response.TesterActivityTimeFilterInfo

data class TesterActivityTimeFilterData(
    val key: String = "",
    val name: String = "",
    val default: Boolean = false
) {
    constructor(info: TesterActivityTimeFilterInfo?) : this(
        key = info?.key.orEmpty(),
        name = info?.name.orEmpty(),
        default = info?.default == true
    )
}
