/*
 * Moshi body naming the operating system, which defaults to a one-item list.
 */
package io.test.android.api.request

import com.squareup.moshi.Json

data class OperatingSystem(@Json(name = "key") val key: List<String> = listOf("android"))
