package io.test.android.data.model

/** A test in a list of the tester's tests: its invitation and cycle. */
data class TestData(
    val invitationId: String = "",
    val testCycleId: String = "",
    val title: String = "",
    val category: TestCycleCategory = TestCycleCategory.NONE
)
