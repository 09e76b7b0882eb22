package maintenance

import analytics.AnalyticsManager
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.dialogs.BaseViewModel
import kotlinx.coroutines.launch
import tester.api.TesterApi

/**
 * The maintenance wall asks the server whether it is back: shouldFinish is true once it answers.
 */
class AppMaintenanceViewModel(
    private val api: TesterApi,
    analyticsManager: AnalyticsManager,
) : BaseViewModel(analyticsManager) {
    private val refreshing = MutableLiveData(false)
    private val finish = MutableLiveData<Boolean>()

    fun isRefreshing(): LiveData<Boolean> = refreshing

    fun shouldFinish(): LiveData<Boolean> = finish

    fun refresh() {
        viewModelScope.launch {
            refreshing.value = true
            finish.value = runCatching { api.ping() }.isSuccess
            refreshing.value = false
        }
    }
}
