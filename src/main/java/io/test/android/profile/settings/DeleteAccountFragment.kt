/*
 * Lets the user give reasons and confirm deleting their account, then reacts to the result.
 * onInitialize sets up the comment field, the reasons list and the delete button, and asks the
 * view model to load reasons. observeViewModel, started from onViewModelBound, feeds the loading
 * state, the reason list and the delete result back into the views. Pressing delete only opens a
 * confirmation dialog, and only that dialog's primary action gathers the reasons and calls
 * deleteAccount on the view model.
 */
package io.test.android.profile.settings

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import app.dialogs.BaseViewModel
import app.dialogs.PermissionBaseFragment
import app.dialogs.ViewModelOwner
import base.viewBinding
import io.test.android.databinding.FragmentDeleteAccountBinding
import extensions.toPx
import io.test.android.R
import io.test.android.data.model.ContentDialogType
import io.test.android.data.model.DeleteAccountReasonData
import io.test.android.login.LoginActivity
import links.ExternalLinks
import profile.DeleteAccountAdapter
import profile.DeleteAccountViewModel

@Suppress("TooManyFunctions")
class DeleteAccountFragment : PermissionBaseFragment<DeleteAccountViewModel>(
    layoutId = R.layout.fragment_delete_account,
    viewModelClass = DeleteAccountViewModel::class,
    viewModelMode = ViewModelOwner.SELF
) {
    private val binding by viewBinding(FragmentDeleteAccountBinding::bind)

    private val adapter = DeleteAccountAdapter()

    override fun onViewModelBound(viewmodel: BaseViewModel) = observeViewModel(
        viewModel = viewmodel as DeleteAccountViewModel
    )

    @Suppress("MagicNumber")
    override fun onInitialize(savedInstanceState: Bundle?) {
        binding.comments.setHint(R.string.delete_account_comment_hint)
        // The 110 goes through toPx against this context before it is used as the minimum height.
        binding.comments.setMinHeight(this.requireContext().toPx(110))
        binding.recyclerView.layoutManager = LinearLayoutManager(requireContext())
        binding.recyclerView.adapter = adapter
        binding.deleteAccount.setOnClickListener { showDeleteConfirmation() }
        (viewModel as DeleteAccountViewModel).loadReasons()
    }

    protected fun observeViewModel(viewModel: DeleteAccountViewModel) {
        // Each observer is bound to viewLifecycleOwner, so it stops when the view is destroyed.
        viewModel.isLoading.observe(viewLifecycleOwner) {
            updateLoadingIndicator(it)
        }
        viewModel.reasons.observe(viewLifecycleOwner) {
            submitReasons(it)
        }
        viewModel.isDeleteSuccess.observe(viewLifecycleOwner) {
            handleDeleteResult(viewModel, it)
        }
    }

    // Selected reason keys, followed by the free-text comment when it isn't blank.
    private fun collectReasons(): List<String> {
        val result = mutableListOf<String>()
        // Keys keep the adapter's item order and the comment goes last. For keys a and b with
        // comment x the result is [a, b, x]. A comment of only spaces leaves [a, b].
        result += adapter.getItems().map { it.reasonKey }
        val comment = binding.comments.text
        if (!comment.isBlank()) {
            result += comment
        }
        return result
    }

    private fun showDeleteConfirmation() {
        showContentDialog(
            titleRes = R.string.alert_delete_account_title,
            messageRes = R.string.alert_delete_account_message,
            primaryTextRes = R.string.action_delete_account,
            negativeTextRes = R.string.action_cancel,
            contentType = ContentDialogType.CONFIRMATION,
            primaryAction = { deleteAccount() }
        )
    }

    /**
     * The list is built when the dialog's primary action runs, so it reflects the items and
     * comment at confirmation time.
     */
    private fun deleteAccount() = (viewModel as DeleteAccountViewModel).deleteAccount(collectReasons())

    private fun navigateToLogin() {
        // With no attached activity nothing happens. NEW_TASK with CLEAR_TASK drops the existing
        // task so login starts a fresh one, and finishing the current activity ends this screen
        // too.
        activity?.let {
            val intent = LoginActivity.createIntent(it, true)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            startActivity(intent)
            it.finish()
        }
    }

    private fun updateLoadingIndicator(isLoading: Boolean) {
        binding.loadingIndicator.visibility = if (isLoading) View.VISIBLE else View.GONE
    }

    private fun submitReasons(reasons: List<DeleteAccountReasonData>) {
        adapter.submitList(reasons)
    }

    private fun handleDeleteResult(viewmodel: DeleteAccountViewModel, success: Boolean) {
        if (success) {
            ExternalLinks.open(
                context = requireContext(),
                url = viewmodel.getSurveyUrl()
            )
            // This call runs only on the success path, after the survey page has been opened.
            viewmodel.consumeDeleteSuccess()
        } else {
            navigateToLogin()
        }
    }
}
