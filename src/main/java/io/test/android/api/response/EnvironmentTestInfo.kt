/*
 * A customer test environment: the page URL and a description.
 */
package io.test.android.api.response

import com.squareup.moshi.Json

data class EnvironmentTestInfo(
    @Json(name = "page_url") val pageUrl: String? = null,
    @Json(name = "description") val description: String? = null,
)
