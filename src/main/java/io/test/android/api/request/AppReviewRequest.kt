/*
 * Carries an app review's rating and comment, each optional and null by default.
 */
package io.test.android.api.request

import com.squareup.moshi.Json

data class AppReviewRequest(
    @Json(name = "rating") val rating: Int? = null,
    @Json(name = "comment") val comment: String? = null
)
