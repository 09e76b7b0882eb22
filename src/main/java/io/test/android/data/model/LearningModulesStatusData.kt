/*
 * Module status texts mapped from the API's descriptions. Each text has its own blank check, and
 * the whole counts as present when any one of them has text.
 */
package io.test.android.data.model

import io.test.android.api.response.ModulesStatusInfo

/**
 * Texts describing the available, locked and failed modules; a blank text is not shown.
 */
data class LearningModulesStatusData(
    val availableModulesStatus: String = "",
    val lockedModulesStatus: String = "",
    val failedModulesStatus: String = ""
) {
    /**
     * A null info or null descriptions give empty strings, so all three checks fail.
     */
    constructor(info: ModulesStatusInfo?) : this(
        availableModulesStatus = info?.availableModulesDescription.orEmpty(),
        lockedModulesStatus = info?.lockedModulesDescription.orEmpty(),
        failedModulesStatus = info?.failedModulesDescription.orEmpty()
    )

    fun hasAvailableModulesStatus() = availableModulesStatus.isNotBlank()

    fun hasLockedModulesStatus() = lockedModulesStatus.isNotBlank()

    fun hasFailedModulesStatus() = failedModulesStatus.isNotBlank()

    /**
     * For example, when only the failed text is set, isNotEmpty is true while the other two checks
     * stay false.
     */
    fun isNotEmpty() = hasAvailableModulesStatus() || hasLockedModulesStatus() || hasFailedModulesStatus()
}
