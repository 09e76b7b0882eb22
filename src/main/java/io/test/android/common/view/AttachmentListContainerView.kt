/*
 * Wraps an AttachmentsListContainer with a title, an add button and error display for the
 * attachments to upload. It registers itself as the container's listener and passes remove and
 * change events on to its own Listener, along with add-button taps. Items go in as UploadFileData
 * through setItems and come back as AttachmentItem through getAttachments. While no Listener is
 * set, all three events are dropped.
 */
package io.test.android.common.view

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.view.isGone
import io.test.android.databinding.ViewAttachmentListContainerBinding
import app.files.UploadFileData
import io.test.android.R
import io.test.android.data.model.AttachmentItem
import io.test.android.submission.AttachmentsListContainer

class AttachmentListContainerView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyle: Int = 0
) : LinearLayoutCompat(context, attributeSet, defStyle), AttachmentsListContainer.Listener {

    /**
     * The two-argument inflate adds the layout's views directly into this LinearLayoutCompat, so
     * they stack vertically once init sets the orientation.
     */
    private val binding = ViewAttachmentListContainerBinding.inflate(LayoutInflater.from(context), this)
    private var listener: Listener? = null

    interface Listener {
        fun onAddAttachmentClicked()
        fun onAttachmentRemoved(attachmentId: String)
        fun onAttachmentsChanged()
    }

    /**
     * The divider and the note are hidden, and the title text and its 16sp size are fixed here, so
     * callers cannot change them through this class.
     */
    init {
        orientation = VERTICAL
        binding.titleDivider.isGone = true
        binding.titleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        binding.attachmentsNoteTv.isGone = true
        binding.titleTv.setText(R.string.title_upload_at_least_one_attachment)
        binding.attachmentsContainer.setItemActionListener(this)
        binding.addAttachmentButton.setOnClickListener { listener?.onAddAttachmentClicked() }
    }

    fun setItems(attachments: List<UploadFileData>?) {
        // A null list becomes empty, and the entries are copied into a new ArrayList so the
        // container never holds the caller's own list.
        binding.attachmentsContainer.setItems(ArrayList(attachments.orEmpty()))
    }

    fun setOnItemActionListener(listener: Listener?) {
        this.listener = listener
    }

    override fun onAttachmentRemoved(attachmentId: String) {
        listener?.onAttachmentRemoved(attachmentId)
    }

    override fun onAttachmentsChanged() {
        listener?.onAttachmentsChanged()
    }

    /**
     * Reads the container's current attachments, which reflect additions and removals made after
     * setItems.
     */
    fun getAttachments(): List<AttachmentItem> {
        return binding.attachmentsContainer.attachments
    }

    fun showAttachmentsError(show: Boolean) {
        binding.attachmentsContainer.showError(show)
    }
}
