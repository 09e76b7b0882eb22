/*
 * A tester card with a title, a description and a nullable list of its actions.
 */
package io.test.android.api.response

import com.squareup.moshi.Json

data class EPAMTesterCardInfo(
    @Json(name = "title") val title: String? = null,
    @Json(name = "description") val description: String? = null,
    @Json(name = "actions") val actions: List<EPAMTesterCardActionInfo>? = null,
)
