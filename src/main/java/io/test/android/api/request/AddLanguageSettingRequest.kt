/*
 * Adds a language by id; native is false unless the caller sets it.
 */
package io.test.android.api.request

import com.squareup.moshi.Json

data class AddLanguageSettingRequest(
    @Json(name = "language_id") val languageId: String,
    @Json(name = "native") val native: Boolean = false
)
