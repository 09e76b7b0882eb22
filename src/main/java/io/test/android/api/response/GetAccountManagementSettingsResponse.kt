/*
 * Wraps the account management settings from the key account_management, which default to null.
 */
package io.test.android.api.response

import com.squareup.moshi.Json

data class GetAccountManagementSettingsResponse(
    @Json(name = "account_management") val accountManagementDetails: AccountManagementSettingsInfo? = null,
)
