/*
 * Carries an employment's position and company name; both may be null.
 */
package io.test.android.api.request

import com.squareup.moshi.Json

data class AddEmploymentDetailsRequest(
    @Json(name = "position") val position: String? = null,
    @Json(name = "company_name") val companyName: String? = null
)
