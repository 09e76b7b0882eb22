/*
 * Models one option of a field. Selected is mutable and always starts false when built from info,
 * because that constructor does not pass it.
 */
package io.test.android.data.model

import io.test.android.api.response.CustomReportFieldOptionInfo

data class CustomReportFieldOptionData(
    val id: String = "",
    val title: String = "",
    var selected: Boolean = false,
) {
    constructor(info: CustomReportFieldOptionInfo?) : this(
        id = info?.id ?: "",
        title = info?.title ?: "",
    )

    fun isNotEmpty(): Boolean {
        return id.isNotBlank() && title.isNotBlank()
    }
}
