package io.test.android.profile.settings.account.management

import io.test.android.data.model.AccountManagementSettingsData

/** What the account-management screen shows: nothing yet, the settings, or the error state. */
sealed class AccountManagementUiState {
    data object Idle : AccountManagementUiState()
    data class Success(val data: AccountManagementSettingsData) : AccountManagementUiState()
    data class Error(val message: String) : AccountManagementUiState()
}
