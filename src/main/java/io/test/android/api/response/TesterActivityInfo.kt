/*
 * One activity summary entry: name, key, total, approved and rejected counts, and a nullable
 * submitted flag.
 */
package io.test.android.api.response

import com.squareup.moshi.Json

data class TesterActivityInfo(
    @Json(name = "name") val name: String? = null,
    @Json(name = "key") val key: String? = null,
    @Json(name = "total") val total: Int? = null,
    @Json(name = "approved") val approved: Int? = null,
    @Json(name = "rejected") val rejected: Int? = null,
    @Json(name = "submitted") val submitted: Boolean? = null,
)
