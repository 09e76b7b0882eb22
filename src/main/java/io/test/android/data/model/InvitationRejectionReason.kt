/*
 * Moshi-read rejection reason whose key and name are both nullable and null by default.
 */
package io.test.android.data.model

import com.squareup.moshi.Json

data class InvitationRejectionReason(
    @Json(name = "key") val key: String? = null,
    @Json(name = "name") val name: String? = null
)
