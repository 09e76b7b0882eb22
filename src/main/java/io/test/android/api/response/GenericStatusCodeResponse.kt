/*
 * Reads the integer under the JSON key status into statusCode, which defaults to null.
 */
package io.test.android.api.response

import com.squareup.moshi.Json

data class GenericStatusCodeResponse(
      @Json(name = "status") val statusCode: Int? = null,
)
