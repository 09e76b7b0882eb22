/*
 * An active-task view model that also holds a pending start destination for the invitation screen.
 * setDestination only records a value. publishDestination pushes the stored value to destination,
 * so observers receive nothing until it is called, and get NoDestination if nothing was set.
 */
package io.test.android.invitations.test

import analytics.AnalyticsManager
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.repository.ActiveTaskRepository
import io.test.android.invitations.test.TestInvitationDestination.NoDestination
import app.base.BaseActiveTaskViewModel

class TestInvitationViewModel(
    activeTaskRepository: ActiveTaskRepository,
    analyticsManager: AnalyticsManager
) : BaseActiveTaskViewModel(
    activeTaskRepository,
    analyticsManager
) {
    private val mutableDestination = MutableLiveData<TestInvitationDestination>()
    val destination: LiveData<TestInvitationDestination> = mutableDestination

    /**
     * Starts as NoDestination, and setDestination replaces it each time it is called.
     */
    private var currentDestination: TestInvitationDestination = NoDestination

    fun setDestination(destination: TestInvitationDestination) {
        currentDestination = destination
    }

    fun publishDestination() {
        // Assigning value must happen on the main thread. Each call re-emits the current
        // destination, even if it has not changed.
        mutableDestination.value = currentDestination
    }
}
