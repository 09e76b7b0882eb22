package io.test.android.testcycles

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.test.session.TestCycleViewModel
import app.ui.testing.TestListFragment
import app.ui.testing.TestListFragment.TestListType
import io.test.android.R
import io.test.android.StubServerRule
import io.test.android.data.model.TestCycleCategory
import io.test.android.data.model.TestData
import io.test.android.invitations.test.TestInvitationDetailsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TestListTest {
    @get:Rule val stub = StubServerRule()

    @Test
    fun aTestOfTheListOpensItsInvitation() {
        val list = TestListFragment(TestListType.ACTIVE)
        val host = stub.show(list)
        val accepted = stub.server.list("tester_invitations").filter { it["status"] == "accepted" }.map {
            TestData(it["id"] as String, it["test_cycle_id"] as String, it["title"] as String, TestCycleCategory.findCategoryType(it["test_type"] as String))
        }

        list.showTests(accepted)
        val rows = host.requireViewById<RecyclerView>(R.id.testsRc).apply { measure(0, 0); layout(0, 0, 1000, 1000) }
        rows.findViewHolderForAdapterPosition(0)!!.itemView.performClick()

        val opened = shadowOf(host).nextStartedActivityForResult
        assertEquals(101, opened.requestCode)
        assertEquals(TestInvitationDetailsActivity::class.java.name, opened.intent.component!!.className)
        assertEquals("802", opened.intent.getStringExtra("key_test_invitation_id"))
    }

    @Test
    fun anEmptyListSaysSoAndItsButtonReturnsToTheHost() {
        val list = TestListFragment(TestListType.LOCKED)
        val host = stub.show(list)

        list.showTests(emptyList())

        assertEquals("You have no locked tests", host.requireViewById<TextView>(R.id.emptyStateTitle).text)
        host.requireViewById<View>(R.id.emptyStateActionBtn).performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(host).resultCode)
        assertTrue(host.isFinishing)
    }

    @Test
    fun theSessionsOfACycleAreListed() {
        stub.server.list("test_sessions").addAll(listOf(
            mutableMapOf("id" to "s1", "test_id" to "301", "time_limit" to 1200),
            mutableMapOf("id" to "s2", "test_id" to "302", "time_limit" to 2400)))
        stub.signIn()
        val sessions = GlobalContext.get().get<TestCycleViewModel>()

        sessions.loadTestCycles(listOf("302"))

        stub.await { sessions.cycleListLiveData.value != null }
        assertEquals(listOf("s2"), sessions.cycleListLiveData.value!!.map { it.session.id })
    }
}
