/*
 * Wraps the filters object of a JSON response, null when absent.
 */
package io.test.android.api.response

import com.squareup.moshi.Json

data class TesterActivityFiltersResponse(
    @Json(name = "filters") val filters: TesterActivityFiltersInfo? = null,
)
