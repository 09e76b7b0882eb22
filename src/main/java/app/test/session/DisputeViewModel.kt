/*
 * Sends a tester's dispute of a bug to the server and publishes the reason once the server accepts
 * it. loadDispute only records the screen view. submitDispute runs in viewModelScope, so a pending
 * request is cancelled when the view model is cleared. A failure goes to BaseViewModel's error
 * handling and leaves disputed untouched.
 */
package app.test.session

import analytics.AnalyticsManager
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.dialogs.BaseViewModel
import app.network.ApiResult
import app.network.withApiCall
import io.test.android.api.request.BugDisputeRequest
import io.test.android.data.model.ErrorType
import kotlinx.coroutines.launch
import tester.api.TesterApi

/** A bug's dispute: the sheet opens for a bug and sends the tester's reason; disputed gives the reason once stored. */
class DisputeViewModel(private val api: TesterApi, analyticsManager: AnalyticsManager) : BaseViewModel(analyticsManager) {
    /**
     * Set only after a successful submission, and it holds the reason that was sent rather than
     * anything the server returned.
     */
    private val mutableDisputed = MutableLiveData<String>()
    val disputed: LiveData<String> = mutableDisputed

    fun loadDispute(bugId: String) {
        trackScreen("bug_dispute")
    }

    fun submitDispute(bugId: String, reason: String) {
        viewModelScope.launch {
            when (val result = withApiCall { api.createBugDispute(bugId, BugDisputeRequest(reason)) }) {
                is ApiResult.Success -> mutableDisputed.value = reason
                is ApiResult.Failure -> handleError(ErrorType.NetworkError(result.error.code, result.error.message))
            }
        }
    }
}
