/*
 * Carries the reasons for deleting an account as "leave_reasons", with an empty list by default.
 */
package io.test.android.api.request

import com.squareup.moshi.Json

data class DeleteAccountRequest(
    @Json(name = "leave_reasons")
    val reasons: List<String> = emptyList()
)
