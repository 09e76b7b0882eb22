/*
 * Holds one test case step and its execution record, letting the screen attach, remove and
 * restatus bugs locally and delete bugs or reproductions on the server. Local edits read the
 * record's current value, assign a copy back, and do nothing while that value is null. Server
 * deletes toggle loadingState around the call and reuse removeBugLocally on success.
 */
package app.execution.ui

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.dialogs.BaseViewModel
import app.repository.TestCaseExecutionRepository
import io.test.android.data.model.ErrorType
import io.test.android.data.model.TestCaseShortBugData
import io.test.android.data.model.TestCaseStepExecutionData
import io.test.android.data.model.TestCaseStepExecutionStatus
import io.test.android.data.model.TestCaseStepWithExecutionData
import kotlinx.coroutines.launch
import analytics.AnalyticsManager
import app.network.ApiResult

class TestCaseStepViewModel(
    stepData: TestCaseStepWithExecutionData,
    private val testCaseExecutionRepository: TestCaseExecutionRepository,
    analyticsManager: AnalyticsManager,
) : BaseViewModel(analyticsManager) {

    private val mutableStepData = MutableLiveData(stepData)
    val stepData: LiveData<TestCaseStepWithExecutionData> = mutableStepData

    /**
     * Only this LiveData is reassigned below, while mutableStepData keeps the constructor's step,
     * so stepData's stepExecution can lag behind this one.
     */
    private val mutableStepExecution = MutableLiveData<TestCaseStepExecutionData?>(stepData.stepExecution)
    val stepExecution: LiveData<TestCaseStepExecutionData?> = mutableStepExecution

    fun removeBugLocally(bugId: String) {
        // Blank ids and a null record leave state unchanged; otherwise every bug with a matching
        // id is dropped, and a null bugs list becomes empty.
        mutableStepExecution.value?.let { stepExecution ->
            if (!bugId.isBlank()) {
                val bugs = stepExecution.bugs.orEmpty().filterNot {
                    it.id == bugId
                }
                mutableStepExecution.value = stepExecution.copy(bugs = bugs)
            }
        }
    }

    fun deleteBug(testCaseBugId: String) {
        viewModelScope.launch {
            loadingState.value = true
            when(val response = testCaseExecutionRepository.deleteTestCaseBug(testCaseBugId)) {
                is ApiResult.Success -> removeBugLocally(testCaseBugId)
                is ApiResult.Failure -> handleError(
                    ErrorType.NetworkError(
                        response.error.code,
                        response.error.message,
                    )
                )
            }

            loadingState.value = false
        }
    }

    fun deleteReproduction(bugId: String, reproductionId: String) {
        viewModelScope.launch {
            loadingState.value = true
            when (val response = testCaseExecutionRepository.deleteReproduction(reproductionId)) {
                is ApiResult.Success ->removeBugLocally(bugId)
                is ApiResult.Failure -> handleError(
                    ErrorType.NetworkError(
                        response.error.code,
                        response.error.message
                    )
                )
            }
            loadingState.value = false
        }
    }

    fun hasPendingBugs(): Boolean {
        val stepExecution = mutableStepExecution.value
        // Bugs count as pending when they sit on a record with no id yet. An id of "" with one bug
        // gives true and an id of "abc" gives false. A null record gives false because its bugs
        // count as empty.
        return stepExecution?.id.isNullOrBlank() && !stepExecution?.bugs.isNullOrEmpty()
    }

    fun addBug(reportedBug: TestCaseShortBugData) {
        // There is no duplicate check, so adding the same bug twice lists it twice, and with a
        // null record the bug is discarded.
        mutableStepExecution.value?.let { stepExecution ->
            mutableStepExecution.value = stepExecution.copy(bugs = stepExecution.bugs.orEmpty() + reportedBug)
        }
    }

    fun updateStatus(status: TestCaseStepExecutionStatus) {
        mutableStepExecution.value?.let { stepExecution ->
            mutableStepExecution.value = stepExecution.copy(stepExecutionStatus = status)
        }

    }
}
