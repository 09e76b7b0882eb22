package io.test.android.api.request

import com.squareup.moshi.Json

/**
 * No key by default, so no category filter is sent.
 */
data class Category(@Json(name = "key") val key: List<String>? = null)
