/*
 * Reads a user story and its execution inside one withApiCall block, so a failure in either
 * request surfaces as one NetworkError whose retry reruns the whole load. Both results are
 * combined into the details the execution screen needs and published on story next to the story
 * info.
 */
package io.test.android.testcycles

import analytics.AnalyticsManager
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.dialogs.BaseViewModel
import app.network.ApiResult
import app.network.withApiCall
import io.test.android.api.response.UserStoryVersionInfo
import io.test.android.data.model.ErrorType
import io.test.android.data.model.UserStoryDetailsData
import kotlinx.coroutines.launch
import tester.api.TesterApi

/**
 * Opens a user story for testing: reads it and resumes the tester's running execution, or starts
 * one. story holds the details to test with, and the story as the API gave it.
 */
class UserStoryTestingDetailsViewModel(private val api: TesterApi, analyticsManager: AnalyticsManager) :
    BaseViewModel(analyticsManager) {
    private val _story = MutableLiveData<Pair<UserStoryDetailsData, UserStoryVersionInfo>>()
    val story: LiveData<Pair<UserStoryDetailsData, UserStoryVersionInfo>> = _story

    fun load(userStoryId: String, testCycleId: String) {
        viewModelScope.launch {
            loadingState.value = true
            val result = withApiCall {
                // A response without a story falls back to info holding only the requested id.
                val info = api.getUserStoryDetails(userStoryId).userStory ?: UserStoryVersionInfo(id = userStoryId)
                // Only when info reports no running execution is updateUserStoryExecution called
                // and its execution used.
                val execution = info.runningExecution ?: api.updateUserStoryExecution(userStoryId).execution
                // Time and execution id come from the execution and stay null or empty without
                // one; the story's own cycle id takes precedence over the one passed in.
                info to UserStoryDetailsData(
                    title = info.title.orEmpty(),
                    deviceRequirement = info.deviceRequirements,
                    timeLeft = execution?.timeLeft,
                    totalLength = execution?.totalLength,
                    executionId = execution?.id.orEmpty(),
                    testCycleId = info.testCycleId ?: testCycleId
                )
            }
            // The pair is built as info to details and swapped here, so story exposes the details
            // first and the info second, the order in which the activity destructures it.
            when (result) {
                is ApiResult.Success -> _story.value = result.data.second to result.data.first
                is ApiResult.Failure ->
                    handleError(ErrorType.NetworkError(result.error.code, result.error.message) { load(userStoryId, testCycleId) })
            }
            loadingState.value = false
        }
    }
}
