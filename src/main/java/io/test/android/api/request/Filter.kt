package io.test.android.api.request

import com.squareup.moshi.Json

/**
 *  Filters for provided data set
 *
 * @param category - data category filter
 * @param operatingSystem - data operating system filter
 */
internal data class Filter(
    @field:Json(name = "category")
    val category: Category = Category(),
    @field:Json(name = "operating_system")
    val operatingSystem: OperatingSystem = OperatingSystem()
)
