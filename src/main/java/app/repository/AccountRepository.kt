/*
 * Reads the tester's account-management settings and switches the paid-test subscription. Each
 * method runs its API calls inside withApiCall and returns what that produces as an ApiResult.
 */
package app.repository

import app.network.ApiResult
import app.network.withApiCall
import io.test.android.data.model.AccountManagementSettingsData
import tester.api.TesterApi

/** The account-management settings; the toggle subscribes to or unsubscribes from paid tests. */
class AccountRepository(private val api: TesterApi) {

    suspend fun getAccount(): ApiResult<AccountManagementSettingsData> = withApiCall {
        AccountManagementSettingsData(api.getAccountManagementSettings().accountManagementDetails)
    }

    suspend fun updateSetting(enabled: Boolean): ApiResult<AccountManagementSettingsData> = withApiCall {
        // The subscribe or unsubscribe reply is not used. The settings are read again afterwards,
        // so the returned data is what the server reports after the switch. If the switch call
        // throws, the read is never reached.
        if (enabled) api.subscribePaidTests() else api.unsubscribePaidTests()
        AccountManagementSettingsData(api.getAccountManagementSettings().accountManagementDetails)
    }
}
