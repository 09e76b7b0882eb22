/*
 * Moshi target for a vendor: a nullable id and name.
 */
package io.test.android.api.response

import com.squareup.moshi.Json

data class VendorInfo(
    @Json(name = "id") val id: String? = null,
    @Json(name = "name") val name: String? = null,
)
