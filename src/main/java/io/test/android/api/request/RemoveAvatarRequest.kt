package io.test.android.api.request

import com.squareup.moshi.Json

/**
 * The no-argument form (TesterApi's default) sends no file, which removes the avatar.
 */
data class RemoveAvatarRequest(
    @Json(name = "file") val file: String? = null
)
