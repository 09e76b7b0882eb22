/*
 * Holds the passed and total counts from JSON, both nullable and defaulting to null.
 */
package io.test.android.api.response

import com.squareup.moshi.Json

data class ModuleProgressInfo(
        @Json(name = "passed") val passedCount: Int? = null,
        @Json(name = "total") val totalCount: Int? = null
)
