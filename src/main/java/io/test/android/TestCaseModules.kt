package io.test.android

import app.execution.ui.TestCaseExecutionViewModel
import app.execution.ui.TestCaseStepViewModel
import app.repository.TestCaseExecutionRepository
import org.koin.core.module.dsl.viewModel
import org.koin.dsl.module

/** Test case execution: the execution with its steps, and one step's result and bugs. */
val testCaseModule = module {
    single { TestCaseExecutionRepository(get()) }
    viewModel { (executionId: String, cycleId: String, resumed: Boolean) ->
        TestCaseExecutionViewModel(executionId, cycleId, resumed, get(), get(), get())
    }
    viewModel { (stepData: io.test.android.data.model.TestCaseStepWithExecutionData) -> TestCaseStepViewModel(stepData, get(), get()) }
}
