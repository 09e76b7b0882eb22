package io.test.android.api.response

import com.squareup.moshi.Json
import io.test.android.data.model.SubmissionBugType

/**
 * API response carrying AI suggestion metadata and the bug types of a test cycle.
 *
 * @property meta AI suggestion metadata
 * @property bugTypes List of bug types
 */
data class GetTestCycleBugTypesResponse(
    @Json(name = "meta")
    val meta: BugReportAISuggestionMeta? = null,
    
    @Json(name = "bug_types")
    val bugTypes: List<SubmissionBugType>? = null
)
