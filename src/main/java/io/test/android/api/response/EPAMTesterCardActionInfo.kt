/*
 * One action on the tester card: its label, an external link and an action type string.
 */
package io.test.android.api.response

import com.squareup.moshi.Json

data class EPAMTesterCardActionInfo(
    @Json(name = "action_text") val actionText: String? = null,
    @Json(name = "external_link") val externalLink: String? = null,
    @Json(name = "action_type") val actionType: String? = null,
)
