/*
 * Shows one list of the tester's tests in a TestListFragment created in code. onCreate adds the
 * fragment only on a fresh start, because the fragment manager restores it after recreation, and
 * then loads the tests. loadTests fetches all invitations, keeps those whose locked state matches
 * the list type, and hands them to the fragment.
 */
package app.ui.testing

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentContainerView
import androidx.lifecycle.lifecycleScope
import app.network.ApiResult
import app.network.withApiCall
import app.ui.testing.TestListFragment.TestListType
import io.test.android.R
import io.test.android.data.model.TestCycleCategory
import io.test.android.data.model.TestCycleStatus
import io.test.android.data.model.TestData
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import tester.api.TesterApi

/**
 * Hosts TestListFragment for one list type, opened from the dashboard: the tester's accepted tests
 * that are running (ACTIVE) or locked. A test opens its invitation (101); the list is read again
 * when it closes.
 */
class TestListActivity : AppCompatActivity() {
    private val api: TesterApi by inject()
    /**
     * Read from the intent on every access. An intent without the extra fails the cast, so the
     * activity must be started through createIntent.
     */
    private val type get() = intent.getSerializableExtra(KEY_TYPE) as TestListType

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(FragmentContainerView(this).apply { id = R.id.fragmentContainer })
        title = getString(if (type == TestListType.LOCKED) R.string.action_locked_tests else R.string.action_running_tests)
        if (savedInstanceState == null) {
            // commitNow adds the fragment at once, so it is in place before loadTests looks it up
            // by container id.
            supportFragmentManager.beginTransaction().add(R.id.fragmentContainer, TestListFragment(type)).commitNow()
        }
        loadTests()
    }

    /** The accepted invitations whose test is locked, or not, as the list type asks. */
    private fun loadTests() = lifecycleScope.launch {
        // Any failure returns silently and leaves the current list as it was.
        val result = withApiCall { api.testerInvitations() } as? ApiResult.Success ?: return@launch
        // Example: for a LOCKED list, a locked cycle gives true == true and stays, while a running
        // one gives false == true and is dropped. Null ids and titles become empty strings.
        val tests = result.data.invitations.orEmpty()
            .filter { (TestCycleStatus.findStatusType(it.testCycle?.status) == TestCycleStatus.LOCKED) == (type == TestListType.LOCKED) }
            .map { TestData(it.id.orEmpty(), it.testCycleId.orEmpty(), it.title.orEmpty(), TestCycleCategory.findCategoryType(it.testType)) }
        (supportFragmentManager.findFragmentById(R.id.fragmentContainer) as TestListFragment).showTests(tests)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // resultCode is not checked, so the list reloads however the invitation screen closes.
        if (requestCode == 101) loadTests()
    }

    companion object {
        private const val KEY_TYPE = "key_test_list_type"

        /**
         * The list type travels as a Serializable extra and is read back by type.
         */
        fun createIntent(context: Context, type: TestListType): Intent =
            Intent(context, TestListActivity::class.java).putExtra(KEY_TYPE, type)
    }
}
