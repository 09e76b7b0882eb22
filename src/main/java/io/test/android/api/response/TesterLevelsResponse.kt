/*
 * Lists levels and level progression lines, with an academy URL and a progress description; any
 * missing key stays null.
 */
package io.test.android.api.response

import com.squareup.moshi.Json

data class TesterLevelsResponse(
    @Json(name = "levels") val levels: List<TesterLevelInfo>? = null,
    @Json(name = "level_progression") val levelProgression: List<TesterLevelProgressInfo>? = null,
    @Json(name = "academy_url") val academyUrl: String? = null,
    @Json(name = "progress_description") val progressDescription: String? = null,
)
