/*
 * Fetches the account when created and sends setting changes to AccountRepository. It exposes
 * read-only state flows for load progress, update progress and the resulting ui state. Both
 * operations run in viewModelScope. Each one replaces the whole ui state with Success or Error,
 * depending on the repository's ApiResult.
 */
package io.test.android.profile.settings.account.management

import analytics.AnalyticsManager
import app.network.ApiResult
import androidx.lifecycle.viewModelScope
import app.dialogs.BaseViewModel
import app.repository.AccountRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class AccountManagementViewModel(
    private val repository: AccountRepository,
    private val analyticsManager: AnalyticsManager,
) : BaseViewModel(analyticsManager) {

    private val mutableLoading = MutableStateFlow(false)
    val loading = mutableLoading.asStateFlow()

    private val mutableUpdating = MutableStateFlow(false)
    val updating = mutableUpdating.asStateFlow()

    private val mutableUiState = MutableStateFlow<AccountManagementUiState>(AccountManagementUiState.Idle)
    val uiState = mutableUiState.asStateFlow()

    /**
     * Runs at construction, so the account fetch and the access event happen once per view model
     * instance, not once per view.
     */
    init {
        loadAccount()
        logScreenAccessed()
    }

    private fun logScreenAccessed() {
        analyticsManager.logEvent("settings_account_management_accessed")
    }

    fun loadAccount() {
        viewModelScope.launch {
            mutableLoading.update { true }
            val res = repository.getAccount()
            when (res) {
                is ApiResult.Success -> {
                    mutableUiState.value = AccountManagementUiState.Success(res.data)
                }

                is ApiResult.Failure -> {
                    // Error replaces any earlier Success, so a failed refresh also hides account
                    // data that was already shown.
                    mutableUiState.value = AccountManagementUiState.Error(res.error.message ?: "")
                }
            }
            mutableLoading.update { false }
        }
    }

    fun updateSetting(shouldDiscoverProfile: Boolean) {
        viewModelScope.launch {
            mutableUpdating.update { true }
            when (val result = repository.updateSetting(shouldDiscoverProfile)) {
                is ApiResult.Success -> {
                    val updatedData = result.data
                    // The repository returns the updated account, which replaces the shown data
                    // directly without another load.
                    mutableUiState.value = AccountManagementUiState.Success(updatedData)
                }

                is ApiResult.Failure -> {
                    // A failed update also switches the screen to the error state; a
                    // pull-to-refresh reload can bring it back to Success.
                    mutableUiState.value = AccountManagementUiState.Error(result.error.message ?: "")
                }
            }
            mutableUpdating.update { false }
        }
    }
}
