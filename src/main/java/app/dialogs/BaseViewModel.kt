/*
 * Shared base for view models: exposes an error stream and a loading flag starting at false, and
 * forwards screen names to the injected analytics manager.
 */
package app.dialogs

import analytics.AnalyticsManager
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.livedata.MutableLiveValue
import io.test.android.data.model.ErrorType

abstract class BaseViewModel(
    private val analyticsManager: AnalyticsManager
) : ViewModel() {

    val errorEmitter = MutableLiveValue<ErrorType>()
    val loadingState = MutableLiveData(false)

    protected fun getAnalyticsManager(): AnalyticsManager = analyticsManager

    /**
     * isSticky picks emitSticky instead of emit; subclasses may override to intercept errors.
     */
    open fun handleError(errorType: ErrorType, isSticky: Boolean = false) {
        when {
            isSticky -> errorEmitter.emitSticky(errorType)
            else -> errorEmitter.emit(errorType)
        }
    }

    fun trackScreen(screenName: String) {
        analyticsManager.logScreenView(screenName)
    }
}
