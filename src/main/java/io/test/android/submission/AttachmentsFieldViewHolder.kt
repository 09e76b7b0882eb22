/*
 * Renders the attachments field of a bug form and passes its state into an
 * AttachmentsListContainer. It also listens to that container, passing add and remove events on to
 * the form's BugFieldActionListener.
 */
package io.test.android.submission

import io.test.android.databinding.AttachmentsFieldBinding
import io.test.android.data.model.BugField
import io.test.android.submission.BugFieldsAdapter.BugFieldActionListener
import io.test.android.submission.BugFieldsAdapter.BugFieldViewHolder

class AttachmentsFieldViewHolder(
    viewBinding: AttachmentsFieldBinding,
    private var listener: BugFieldActionListener?
) : BugFieldViewHolder(viewBinding.root), AttachmentsListContainer.ItemActionListener {
    private val titleView = viewBinding.titleTv
    private val attachmentsContainer = viewBinding.fieldsContainer
    private val infoIcon = viewBinding.info
    override fun bind(bugField: BugField) {
        titleView.text = bugField.label
        titleView.isEnabled = !bugField.updateDisabled
        attachmentsContainer.apply {
            setItemActionListener(this@AttachmentsFieldViewHolder)
            // Edits are allowed only when the field itself is not disabled and not every field in
            // the adapter is in AI generating mode.
            setUpdateAllowed(!isAllFieldsInAiMode() && !bugField.updateDisabled)
            // A field that is not of the attachments type shows an empty list instead of failing.
            setItems(if (bugField is BugField.BugFieldAttachments) bugField.value else emptyList())
            showError(bugField.showError)
        }
        infoIcon.setOnClickListener {
            listener?.onInfoClicked()
        }

    }

    override fun onAddAttachmentClicked() {
        listener?.onAddAttachment()
    }

    override fun onRemoveAttachment(attachmentId: String) {
        listener?.onAttachmentRemoved(attachmentId)
    }
}
