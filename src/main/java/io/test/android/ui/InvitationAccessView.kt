package io.test.android.ui

import access.AccessType
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.core.view.isVisible
import io.test.android.R
import io.test.android.data.model.EnvironmentTestData
import io.test.android.databinding.ViewInvitationAccessBinding

/**
 * The customer's test environment (its page and how to get in). It is shown in full only with
 * access; the page URL can be copied.
 */
class InvitationAccessView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /** A bug report confirmation's actions on the view and its screen. */
    interface ActionListener : MediaCarouselView.Listener {
        fun onCopyRequested(dataToCopy: String, messageResId: Int)
        fun onDetachFromSuper() {}
    }

    /** A test invitation's actions: unlock the access, explain the unlocking, copy the data. */
    interface AccessActionListener {
        fun onRequestAccess()
        fun showUnlockAccessDialog()
        fun onCopyData(dataToCopy: String, messageRes: Int)
    }

    private val binding = ViewInvitationAccessBinding.inflate(LayoutInflater.from(context), this, true)
    private var listener: ActionListener? = null
    private var accessListener: AccessActionListener? = null

    init {
        orientation = VERTICAL
        binding.copyUrlBtn.setOnClickListener {
            listener?.onCopyRequested(binding.pageUrlTv.text.toString(), R.string.message_url_copied)
            accessListener?.onCopyData(binding.pageUrlTv.text.toString(), R.string.message_url_copied)
        }
        binding.unlockAccessBtn.setOnClickListener { accessListener?.onRequestAccess() }
        binding.noAccessTv.setOnClickListener { accessListener?.showUnlockAccessDialog() }
    }

    fun setAccessActionListener(listener: AccessActionListener) {
        accessListener = listener
    }

    fun setAccessActionListener(listener: ActionListener) {
        this.listener = listener
    }

    /** Shows the environment, in full when the tester has access; an empty one hides the view. */
    fun setup(type: AccessType, environment: EnvironmentTestData?, hasAccess: Boolean) {
        isVisible = environment?.isNotEmpty() == true
        if (environment == null) return
        binding.pageUrlTv.text = environment.pageUrl
        binding.descriptionTv.text = environment.description
        binding.accessContainer.isVisible = hasAccess
        binding.noAccessTv.isVisible = !hasAccess
        binding.unlockAccessBtn.isVisible = !hasAccess && accessListener != null
        binding.noAccessTv.setText(
            if (type == AccessType.BUG_REPORT_CONFIRMATION) R.string.message_access_after_start
            else R.string.message_access_locked
        )
    }
}
