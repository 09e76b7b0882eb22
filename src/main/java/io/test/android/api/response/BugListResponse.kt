/*
 * A page of bug list items together with the meta block; both are nullable.
 */
package io.test.android.api.response

import com.squareup.moshi.Json
import io.test.android.data.model.BugItem

data class BugListResponse(
    @Json(name = "bugs") val bugs: List<BugItem>? = null,
    @Json(name = "meta") val meta: Meta? = null,
)
