package io.test.android.api.response

import C7.e_2

/**
 * accountManagementDetails defaults to null, so callers must handle it being absent.
 */
data class GetAccountManagementSettingsResponse(
    @e_2(name = "account_management") val accountManagementDetails: AccountManagementSettingsInfo? = null,
)
