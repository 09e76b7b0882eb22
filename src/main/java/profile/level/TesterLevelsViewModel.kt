/*
 * Loads the tester's current level through TesterApi when the view model is created and again on
 * each refresh. The result and a refreshing flag are exposed as StateFlows, and failures are sent
 * as NetworkError values through LiveData.
 */
package profile.level

import analytics.AnalyticsManager
import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope
import app.dialogs.BaseViewModel
import app.livedata.MutableLiveValue
import app.network.ApiResult
import app.network.withApiCall
import io.test.android.data.model.ErrorType
import io.test.android.data.model.TesterCurrentLevelData
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import tester.api.TesterApi

/** The tester levels screen: the levels and their progression from `level_info`. */
class TesterLevelsViewModel(private val api: TesterApi, analyticsManager: AnalyticsManager) :
    BaseViewModel(analyticsManager) {

    private val refreshing = MutableStateFlow(false)
    /**
     * Collectors get a default value before the first load completes.
     */
    private val currentLevel = MutableStateFlow(TesterCurrentLevelData())
    private val errors = MutableLiveValue<ErrorType>()

    init {
        // The load starts on creation, so the screen shows data without calling refresh first.
        refresh()
    }

    fun isRefreshing(): StateFlow<Boolean> = refreshing

    fun currentLevelState(): StateFlow<TesterCurrentLevelData> = currentLevel

    fun errorEvent(): LiveData<ErrorType> = errors

    fun refresh() {
        viewModelScope.launch {
            refreshing.value = true
            // The API response is wrapped in TesterCurrentLevelData, and the flag below is lowered
            // after either branch.
            when (val result = withApiCall { TesterCurrentLevelData(api.getLevelInfo()) }) {
                is ApiResult.Success -> currentLevel.value = result.data
                is ApiResult.Failure -> errors.value = ErrorType.NetworkError(result.error.code, result.error.message)
            }
            refreshing.value = false
        }
    }
}
