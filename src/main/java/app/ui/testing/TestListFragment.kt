/*
 * Shows tests of one list type (active, locked or none) and an empty state whose title depends on
 * that type. The type comes from the arguments written by invoke. getTestListTypeParams reads it,
 * stores it in testListType and passes it to the Koin view model. The host supplies data through
 * showTests and checks the shown type with isTestType. Invitation taps arrive through
 * TestItemCallback and open the invitation details screen.
 */
package app.ui.testing

import android.app.Activity
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import app.dialogs.PermissionBaseFragment
import app.dialogs.ViewModelOwner as ViewModelMode
import base.viewBinding
import app.test.session.TestListViewModel
import app.ui.tests.TestAdapter
import app.ui.tests.TestItemCallback
import io.test.android.R
import io.test.android.data.model.TestCycleCategory
import io.test.android.data.model.TestData
import io.test.android.databinding.FragmentTestListBinding
import io.test.android.invitations.test.TestInvitationDetailsActivity
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

class TestListFragment :
        PermissionBaseFragment<TestListViewModel>(
                layoutId = R.layout.fragment_test_list,
                viewModelClass = TestListViewModel::class,
                viewModelMode = ViewModelMode.SELF
        ), TestItemCallback {

    private val binding by viewBinding(FragmentTestListBinding::bind)

    private val testAdapter = TestAdapter(testItemCallback = this)
    /**
     * Assigned when the viewModel delegate first resolves its parameters, or by showTests if it
     * is still unset.
     */
    private lateinit var testListType: TestListType

    /**
     * Koin runs this parameter lambda when the delegate first creates the view model, and that is
     * where testListType first gets set.
     */
    override val viewModel: TestListViewModel by viewModel { getTestListTypeParams() }

    enum class TestListType { NONE, ACTIVE, LOCKED }

    private fun getTestListTypeParams() = with(arguments) {
        // A missing bundle, a missing key or a value of another type all fall back to NONE.
        testListType = this?.getSerializable(KEY_TEST_LIST_TYPE) as? TestListType ?: TestListType.NONE
        parametersOf(testListType)
    }

    override fun bindViewModel(viewModel: TestListViewModel) {
    }

    override fun onInitialize(savedInstanceState: Bundle?) {
        binding.testsRc.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        binding.testsRc.adapter = testAdapter
    }

    /**
     * The empty-state texts and the button listener are set only for an empty list, while the
     * empty state's visibility is updated on every call.
     */
    fun showTests(tests: List<TestData>) {
        with(testAdapter) {
            submitList(tests)

            val isEmpty = tests.isEmpty()

            if (isEmpty) {
                // showTests may run before viewModel is first accessed, so the type is read here
                // to avoid reading an uninitialized lateinit in the when.
                if (!::testListType.isInitialized) getTestListTypeParams()
                val emptyTitle = when (testListType) {
                    TestListType.ACTIVE -> R.string.message_no_active_tests
                    TestListType.LOCKED -> R.string.message_no_locked_tests
                    TestListType.NONE   -> R.string.message_no_accepted_tests
                }

                binding.emptyState.apply {
                    emptyStateTitle.setText(emptyTitle)
                    emptyStateMessage.setText(R.string.note_empty_accepted_tests)
                    emptyStateActionBtn.setText(R.string.action_empty_accepted_tests)
                    emptyStateActionBtn.visibility = View.VISIBLE
                    // Ends the host activity with RESULT_OK.
                    emptyStateActionBtn.setOnClickListener {
                        activity?.apply {
                            setResult(Activity.RESULT_OK)
                            finish()
                        }
                    }
                }
            }

            binding.emptyState.root.visibility = if (isEmpty) View.VISIBLE else View.GONE
        }
    }

    /**
     * True only when the stored type is set, is not NONE and equals testType. For example, a
     * fragment created for ACTIVE gives true for ACTIVE and false for LOCKED and NONE. This check
     * never initializes testListType.
     */
    fun isTestType(testType: TestListType) =
            testType != TestListType.NONE && ::testListType.isInitialized && testType == testListType

    /**
     * Opens the invitation details screen for functional and test-case invitations;
     * other categories are ignored.
     */
    override fun onInvitationClick(
            invitationId: String,
            testCycleId: String,
            testTitle: String,
            category: TestCycleCategory
    ) {
        activity?.let { hostActivity ->
            when (category) {
                TestCycleCategory.FUNCTIONAL,
                TestCycleCategory.TEST_CASE -> {
                    val intent = TestInvitationDetailsActivity.createIntent(
                            hostActivity,
                            invitationId,
                            testCycleId,
                            testTitle,
                            category
                    )
                    // Started on the host activity with request code 101, so the result reaches
                    // the activity's onActivityResult, not this fragment's.
                    hostActivity.startActivityForResult(intent, 101)
                }

                else -> {
                }
            }
        }
    }


    companion object {

        private const val KEY_TEST_LIST_TYPE = "key_test_list_type"

        /**
         * Lets callers write TestListFragment(type). The enum is stored as a Serializable
         * argument.
         */
        operator fun invoke(type: TestListType) = TestListFragment().apply {
            arguments = Bundle().apply {
                putSerializable(KEY_TEST_LIST_TYPE, type)
            }
        }
    }
}
