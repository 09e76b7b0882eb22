/*
 * Wraps the single_jobs JSON array of job entries, null when absent.
 */
package io.test.android.api.response

import com.squareup.moshi.Json

data class SingleJobsResponse(
    @Json(name = "single_jobs") val singleJobs: List<SingleJobInfo>? = null,
)
