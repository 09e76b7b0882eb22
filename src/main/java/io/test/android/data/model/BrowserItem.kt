/*
 * Carries one browser's id, read from and written to the JSON key id.
 */
package io.test.android.data.model

import com.squareup.moshi.Json

data class BrowserItem(@Json(name = "id") val id: String = "")
