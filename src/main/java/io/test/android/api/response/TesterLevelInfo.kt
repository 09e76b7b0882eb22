/*
 * One tester level with name, label, icon URL and status, all nullable strings.
 */
package io.test.android.api.response

import com.squareup.moshi.Json

data class TesterLevelInfo(
    @Json(name = "name") val name: String? = null,
    @Json(name = "label") val label: String? = null,
    @Json(name = "icon_url") val iconUrl: String? = null,
    @Json(name = "status") val status: String? = null,
)
