package io.test.android.api.response

import C7.e_2

/**
 * Either count may be null, and total may be zero. Guard before dividing.
 */
data class ModuleProgressInfo(
        @field:e_2(name = "passed") val passedCount: Int? = null,
        @field:e_2(name = "total") val totalCount: Int? = null
)
