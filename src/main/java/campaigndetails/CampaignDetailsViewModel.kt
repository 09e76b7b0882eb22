package campaigndetails

import analytics.AnalyticsManager
import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope
import app.dialogs.BaseViewModel
import app.livedata.MutableLiveValue
import app.network.ApiResult
import app.network.withApiCall
import app.repository.WebSSOLoginRepository
import io.test.android.data.model.TesterCampaignData
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import tester.api.TesterApi

/** A campaign's details; a requirement's page opens signed in with a web token. */
class CampaignDetailsViewModel(
    private val campaignId: String,
    private val api: TesterApi,
    private val webSSOLoginRepository: WebSSOLoginRepository,
    analyticsManager: AnalyticsManager,
) : BaseViewModel(analyticsManager) {
    private val mutableRefreshing = MutableStateFlow(false)
    val refreshing: StateFlow<Boolean> = mutableRefreshing
    private val mutableCampaign = MutableStateFlow(TesterCampaignData())
    val campaignData: StateFlow<TesterCampaignData> = mutableCampaign
    private val mutableUrl = MutableLiveValue<String>()
    val urlEvents: LiveData<String> = mutableUrl

    /** True until the campaign is loaded, and again once a requirement's page was opened. */
    private var reload = true

    fun needsReload(): Boolean = reload

    fun loadCampaign(id: String = campaignId) {
        reload = false
        viewModelScope.launch {
            mutableRefreshing.value = true
            when (val result = withApiCall { api.getCampaignInfo(id) }) {
                is ApiResult.Success -> mutableCampaign.value = TesterCampaignData(result.data)
                is ApiResult.Failure -> reload = true
            }
            mutableRefreshing.value = false
        }
    }

    /** Opens the requirement's page with a token for purpose; without one, the plain page. */
    fun openRequirement(purpose: String, url: String) {
        viewModelScope.launch {
            when (val result = webSSOLoginRepository.getToken(purpose)) {
                is ApiResult.Success -> mutableUrl.emit(
                    Uri.parse(url).buildUpon().appendQueryParameter("token", result.data).build().toString()
                )
                is ApiResult.Failure -> mutableUrl.emit(url)
            }
        }
    }

    /** Once a page was opened the campaign may have changed there: coming back reloads it. */
    fun updateAutoOpen(cancelPendingAutoOpen: Boolean) {
        if (cancelPendingAutoOpen) reload = true
    }
}
