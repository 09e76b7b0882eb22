/*
 * A learning activity with a title, label, icon, external link and completed flag. It also carries
 * a text describing its conditions and the list of those conditions.
 */
package io.test.android.api.response

import com.squareup.moshi.Json

/**
 * The activity's completed flag is its own field; nothing here derives it from the conditions'
 * flags.
 */
data class LearningActivityInfo(
    @Json(name = "title") val title: String? = null,
    @Json(name = "label") val label: String? = null,
    @Json(name = "icon_url") val iconUrl: String? = null,
    @Json(name = "external_link") val externalLink: String? = null,
    @Json(name = "completed") val completed: Boolean? = null,
    @Json(name = "conditions_description") val conditionsDescription: String? = null,
    @Json(name = "conditions") val conditions: List<ConditionInfo>? = null,
) {
    /**
     * One condition, with its own nullable completed flag and a description.
     */
    data class ConditionInfo(
        @Json(name = "completed") val completed: Boolean? = null,
        @Json(name = "description") val description: String? = null,
    )
}
