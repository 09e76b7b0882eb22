package profile

import analytics.AnalyticsManager
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.dialogs.BaseViewModel
import app.network.ApiResult
import app.network.withApiCall
import io.test.android.api.request.DeleteAccountRequest
import io.test.android.data.model.DeleteAccountReasonData
import io.test.android.data.model.ErrorType
import kotlinx.coroutines.launch
import login.SessionRepository
import tester.api.TesterApi

/**
 * Deleting the account: the reasons for leaving to choose from, then the deletion, which ends the
 * session. isDeleteSuccess has no value until the deletion is done: true opens the leaving survey,
 * and false (after consumeDeleteSuccess) returns to the login screen.
 */
class DeleteAccountViewModel(
    private val api: TesterApi,
    private val session: SessionRepository,
    analyticsManager: AnalyticsManager,
) : BaseViewModel(analyticsManager) {
    val isLoading: LiveData<Boolean> = loadingState

    private val reasonsState = MutableLiveData<List<DeleteAccountReasonData>>()
    val reasons: LiveData<List<DeleteAccountReasonData>> = reasonsState

    private val deleteSuccessState = MutableLiveData<Boolean>()
    val isDeleteSuccess: LiveData<Boolean> = deleteSuccessState

    fun loadReasons() {
        viewModelScope.launch {
            loadingState.value = true
            when (val result = withApiCall { api.getDeleteAccountReasons() }) {
                is ApiResult.Success -> reasonsState.value = result.data.map { DeleteAccountReasonData(it) }
                is ApiResult.Failure -> handleError(ErrorType.NetworkError(result.error.code, result.error.message))
            }
            loadingState.value = false
        }
    }

    fun deleteAccount(reasons: List<String>) {
        viewModelScope.launch {
            loadingState.value = true
            when (val result = withApiCall { api.deleteTesterAccount(session.testerId, DeleteAccountRequest(reasons)) }) {
                is ApiResult.Success -> {
                    session.logout()
                    deleteSuccessState.value = true
                }
                is ApiResult.Failure -> handleError(ErrorType.NetworkError(result.error.code, result.error.message))
            }
            loadingState.value = false
        }
    }

    fun getSurveyUrl(): String = SURVEY_URL

    fun consumeDeleteSuccess() {
        deleteSuccessState.value = false
    }

    private companion object {
        const val SURVEY_URL = "https://vendor.example/leaving-survey"
    }
}
