/*
 * Receives a tapped test's invitation id, cycle id, title and category from TestAdapter.
 */
package app.ui.tests

import io.test.android.data.model.TestCycleCategory

interface TestItemCallback {
    fun onInvitationClick(invitationId: String, testCycleId: String, testTitle: String, category: TestCycleCategory)
}
