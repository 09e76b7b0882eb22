/*
 * A single account-deletion reason: a key with its display label.
 */
package io.test.android.api.response

import com.squareup.moshi.Json

data class DeleteAccountReasonsResponse(
    @Json(name = "key") val key: String? = null,
    @Json(name = "label") val label: String? = null,
)
