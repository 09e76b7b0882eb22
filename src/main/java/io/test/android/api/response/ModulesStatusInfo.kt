package io.test.android.api.response

import C7.e_2

/**
 * Each description defaults to null on its own, independent of the others.
 */
data class ModulesStatusInfo(
        @field:e_2(name = "available") val availableModulesDescription: String? = null,
        @field:e_2(name = "locked") val lockedModulesDescription: String? = null,
        @field:e_2(name = "failed") val failedModulesDescription: String? = null
)
