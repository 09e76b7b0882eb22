/*
 * Holds the available, locked and failed JSON values as strings, each nullable and renamed with a
 * Description suffix.
 */
package io.test.android.api.response

import com.squareup.moshi.Json

data class ModulesStatusInfo(
        @Json(name = "available") val availableModulesDescription: String? = null,
        @Json(name = "locked") val lockedModulesDescription: String? = null,
        @Json(name = "failed") val failedModulesDescription: String? = null
)
