package io.test.android.login.ui

import analytics.AnalyticsManager
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.dialogs.BaseViewModel
import app.network.ApiResult
import app.network.withApiCall
import io.test.android.data.model.ErrorType
import kotlinx.coroutines.launch

/**
 * A tab that lists titles read from one API call. A failed call is reported as a network error
 * whose retry loads again.
 */
abstract class TitleListViewModel(analyticsManager: AnalyticsManager) : BaseViewModel(analyticsManager) {
    private val _titles = MutableLiveData<List<String>>()
    val titles: LiveData<List<String>> = _titles

    protected abstract suspend fun loadTitles(): List<String>

    fun load() {
        viewModelScope.launch {
            loadingState.value = true
            when (val result = withApiCall { loadTitles() }) {
                is ApiResult.Success -> _titles.value = result.data
                is ApiResult.Failure ->
                    handleError(ErrorType.NetworkError(result.error.code, result.error.message) { load() })
            }
            loadingState.value = false
        }
    }
}
