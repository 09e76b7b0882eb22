/*
 * A full-height bottom sheet where the user types a reason for disputing a bug. The bug id and an
 * optional prefilled message travel in the arguments bundle built by newInstance. setupView
 * expands the sheet, fills the input, wires both buttons and asks the view model to load the
 * dispute for that id. Submitting with a non-empty reason sends it to the view model, tells the
 * host context if it implements DisputeListener, and then dismisses the sheet.
 */
package app.dispute

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import io.test.android.databinding.DisputeBinding
import app.dialogs.BasePermissionBottomSheet
import app.test.session.DisputeViewModel
import com.google.android.material.bottomsheet.BottomSheetBehavior
import io.test.android.R
import utils.DisplayUtils

class DisputeDialogFragment : BasePermissionBottomSheet<DisputeBinding, DisputeViewModel>(
    DisputeViewModel::class
) {

    /**
     * Set in onAttach only when the host context implements DisputeListener, and cleared in
     * onDetach so the fragment does not keep a reference to a detached host.
     */
    private var listener: DisputeListener? = null

    override fun inflateBinding() = DisputeBinding.inflate(layoutInflater)

    override fun observeViewModel(viewModel: DisputeViewModel) {
        // Nothing to observe for this dialog
    }

    override fun setupView(savedInstanceState: Bundle?, behavior: BottomSheetBehavior<*>?) {
        expandFullHeight(behavior)
        // Missing arguments or keys fall back to an empty string, so loadDispute gets "" when the
        // fragment was not built through newInstance.
        val bugId = arguments?.getString("key_bug_id").orEmpty()
        val message = arguments?.getString("key_dispute_message").orEmpty()
        setupInput(message)
        bindSubmitButton()
        bindCancelButton()
        viewModel.loadDispute(bugId)
    }

    private fun expandFullHeight(behavior: BottomSheetBehavior<*>?) {
        // The parent's height is set to MATCH_PARENT so the expanded sheet fills the screen; this
        // is skipped when the view or its parent is null, or the parent is not a ViewGroup.
        view?.parent?.let { (it as? ViewGroup)?.layoutParams?.height = ViewGroup.LayoutParams.MATCH_PARENT }
        behavior?.state = BottomSheetBehavior.STATE_EXPANDED
    }

    private fun setupInput(text: String) {
        with(binding.reasonInput) {
            // Converts 110 dp to pixels for the current display density.
            setMinHeight(DisplayUtils.dpToPx(requireContext(), 110))
            setHint(R.string.reason_dispute_hint)
            setText(text)
        }
    }

    private fun bindSubmitButton() {
        binding.submitButton.setOnClickListener { submitDispute(it) }
    }

    private fun bindCancelButton() {
        binding.cancelButton.setOnClickListener { dismissOnCancel(it) }
    }

    private fun submitDispute(view: View) {
        val reason = binding.reasonInput.text
        // An empty reason shows the required-field error and returns without submitting or
        // dismissing.
        if (reason.isEmpty()) {
            binding.reasonInput.showError(true, R.string.error_required_field)
            return
        }
        binding.reasonInput.showError(false)
        // The bug id is read again from the arguments, with the same empty-string fallback as
        // setupView.
        val bugId = arguments?.getString("key_bug_id").orEmpty()
        viewModel.submitDispute(bugId, reason)
        // When the host does not implement the listener, the reason still reaches the view model
        // but no callback fires.
        listener?.onDisputeSubmitted(reason)
        dismiss()
    }

    private fun dismissOnCancel(view: View) {
        dismiss()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener = context as? DisputeListener
    }

    override fun onDetach() {
        listener = null
        super.onDetach()
    }

    companion object {
        /**
         * These keys must match the strings read in setupView and submitDispute.
         */
        fun newInstance(bugId: String, message: String): DisputeDialogFragment {
            return DisputeDialogFragment().apply {
                arguments = bundleOf(
                    "key_bug_id" to bugId,
                    "key_dispute_message" to message
                )
            }
        }
    }

    interface DisputeListener {
        fun onDisputeSubmitted(value: String)
    }
}
