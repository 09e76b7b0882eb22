/*
 * Sends the reason for disputing a bug as the JSON field "reason".
 */
package io.test.android.api.request

import com.squareup.moshi.Json

data class BugDisputeRequest(
    @Json(name = "reason") val reason: String
)
