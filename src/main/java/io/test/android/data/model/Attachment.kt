/*
 * Moshi-mapped attachment reference whose id, url and uuid all default to null.
 */
package io.test.android.data.model

import com.squareup.moshi.Json

data class Attachment(
    @Json(name = "id")
    val id: String? = null,

    @Json(name = "url")
    val url: String? = null,

    @Json(name = "uuid")
    val uuid: String? = null
)
