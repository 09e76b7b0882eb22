package io.test.android.api.request

import com.squareup.moshi.Json

/**
 *  Filters for provided data set
 *
 * @param category - data category filter
 * @param operatingSystem - data operating system filter
 */
data class Filter(
    @Json(name = "category")
    val category: Category = Category(),
    @Json(name = "operating_system")
    val operatingSystem: OperatingSystem = OperatingSystem()
)
