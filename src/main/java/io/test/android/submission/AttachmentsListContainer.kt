package io.test.android.submission

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import app.files.UploadFileData
import io.test.android.data.model.AttachmentItem
import io.test.android.databinding.AttachmentsListContainerBinding

/**
 * A report's files: one row per file with its upload progress and a remove button, an add button
 * and an error shown while a file is required and missing.
 */
class AttachmentsListContainer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), AttachmentsListContainer.ItemActionListener {

    /** What the rows report. */
    interface ItemActionListener {
        fun onRemoveAttachment(attachmentId: String) {}
        fun onAddAttachmentClicked() {}
        fun onAttachmentDeleted(attachmentId: String) {}
        fun onAttachmentListChanged() {}
    }

    /** What the container reports to its screen: a removed file, or a tap on add. */
    interface Listener {
        fun onAttachmentRemoved(attachmentId: String) {}
        fun onAttachmentsChanged() {}
    }

    private val binding = AttachmentsListContainerBinding.inflate(LayoutInflater.from(context), this, true)
    private val adapter = AttachmentsAdapter()
    private var listener: Listener? = null
    private var itemListener: ItemActionListener? = null

    init {
        orientation = VERTICAL
        adapter.actionListener = this
        binding.attachmentsRv.layoutManager = LinearLayoutManager(context)
        binding.attachmentsRv.adapter = adapter
        binding.addAttachmentBtn.setOnClickListener {
            listener?.onAttachmentsChanged()
            itemListener?.onAddAttachmentClicked()
        }
    }

    /** The uploaded files, as a report sends them. */
    val attachments: List<AttachmentItem>
        get() = adapter.currentItems.filter { it.hasUploadedFileId }.map { AttachmentItem(it.uploadedFileId) }

    fun setItems(files: List<UploadFileData>) {
        adapter.submitFiles(files)
        if (files.isNotEmpty()) showError(false)
    }

    fun setItemActionListener(listener: Listener) {
        this.listener = listener
    }

    fun setItemActionListener(listener: ItemActionListener) {
        itemListener = listener
    }

    /** Files can be added and removed only while updates are allowed. */
    fun setUpdateAllowed(allowed: Boolean) {
        binding.addAttachmentBtn.isEnabled = allowed
        adapter.clickable = allowed
    }

    fun setItemsEnabled(enabled: Boolean) = setUpdateAllowed(enabled)

    fun showError(show: Boolean) {
        binding.errorTv.isVisible = show
    }

    override fun onRemoveAttachment(attachmentId: String) {
        listener?.onAttachmentRemoved(attachmentId)
        itemListener?.onRemoveAttachment(attachmentId)
        itemListener?.onAttachmentDeleted(attachmentId)
    }
}
