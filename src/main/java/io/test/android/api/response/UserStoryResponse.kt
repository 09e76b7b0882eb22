/*
 * Moshi target for a user story: a nullable id and title.
 */
package io.test.android.api.response

import com.squareup.moshi.Json

data class UserStoryResponse(
    @Json(name = "id") val id: String? = null,
    @Json(name = "title") val title: String? = null,
)
