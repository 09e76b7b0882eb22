/*
 * A key and name pair parsed from JSON for one filter option.
 */
package io.test.android.api.response

import com.squareup.moshi.Json

data class SingleJobsFilterOptionInfo(
    @Json(name = "key") val key: String? = null,
    @Json(name = "name") val name: String? = null,
)
