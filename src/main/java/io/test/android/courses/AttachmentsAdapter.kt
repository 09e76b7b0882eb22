/*
 * Binds the CourseBugField list given to setAttachments, turning each field into either a text
 * editor or an attachments list, and reports edits and clicks through Listener. Each ViewHolder
 * keeps the TextWatcher of the field it currently shows. A recycled row can then drop its old
 * watcher before it is rebound to another field.
 */
package io.test.android.courses

import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.files.UploadStatus
import coursepage.CourseBugField
import io.test.android.R
import io.test.android.data.model.BugFieldType
import io.test.android.databinding.ItemCourseBugFieldBinding

/**
 * The fields of a course task's report: a text editor per field, and the attachments with their add
 * and remove buttons. Each field shows its error mark and the AI's suggestion on it.
 */
class AttachmentsAdapter(private val listener: Listener) : RecyclerView.Adapter<AttachmentsAdapter.ViewHolder>() {

    interface Listener {
        /** The attachment's remove button. */
        fun onAttachmentOpened(attachmentId: String)
        /** The add-attachment button. */
        fun releasePlayer()
        fun onRetry()
        fun onFieldChanged(bugFieldType: BugFieldType, value: Any?, notify: Boolean)
    }

    class ViewHolder(val binding: ItemCourseBugFieldBinding) : RecyclerView.ViewHolder(binding.root) {
        /**
         * This is the watcher for the field now bound to this holder; it is null for an
         * attachments row.
         */
        var watcher: TextWatcher? = null
    }

    private var fields: List<CourseBugField> = emptyList()

    /**
     * The whole list is replaced and every row is redrawn, without any diffing.
     */
    fun setAttachments(list: List<CourseBugField>) {
        fields = list
        notifyDataSetChanged()
    }

    override fun getItemCount() = fields.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(ItemCourseBugFieldBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val field = fields[position]
        val binding = holder.binding
        val isAttachments = field.type == BugFieldType.BUG_FIELD_ATTACHMENTS
        // getValue throws if a field's type is not one of the five types in LABELS.
        binding.fieldLabelTv.setText(LABELS.getValue(field.type))
        binding.fieldErrorTv.isVisible = field.isError

        // The old watcher must come off before setText below. Otherwise the text set by the code
        // would be reported as an edit to the previous field's type.
        binding.fieldValueEt.removeTextChangedListener(holder.watcher)
        binding.fieldValueEt.isVisible = !isAttachments
        // The text is set only when it differs. This leaves the user's current text and cursor
        // alone when the row is rebound with the value they just typed.
        if (binding.fieldValueEt.text.toString() != field.value) binding.fieldValueEt.setText(field.value)
        // A new watcher is built on every bind, so it captures this field's type. It reports each
        // edit with notify set to false.
        holder.watcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            override fun afterTextChanged(s: Editable?) = listener.onFieldChanged(field.type, s.toString(), false)
        }.takeIf { !isAttachments }
        holder.watcher?.let { binding.fieldValueEt.addTextChangedListener(it) }

        binding.addAttachmentButton.isVisible = isAttachments
        // The click handler is set on every row, but the button is visible only for attachments.
        binding.addAttachmentButton.setOnClickListener { listener.releasePlayer() }
        // The file rows are rebuilt from nothing on each bind, so a recycled holder does not keep
        // the previous field's files.
        binding.filesContainer.removeAllViews()
        field.files.forEach { file ->
            val row = TextView(binding.root.context)
            row.text = binding.root.context.getString(
                when (file.status) {
                    UploadStatus.FAILED -> R.string.label_attachment_failed
                    UploadStatus.UPLOADED -> R.string.label_attachment_remove
                    else -> R.string.label_attachment_uploading
                },
                file.fileMeta.name
            )
            // A tap sends the file's uuid whatever its upload status is.
            row.setOnClickListener { listener.onAttachmentOpened(file.uuid) }
            binding.filesContainer.addView(row)
        }

        val suggestion = field.suggestion
        // The suggestion view is hidden when there is no suggestion and is bound only when one
        // exists.
        binding.suggestionView.isVisible = suggestion != null
        suggestion?.let { binding.suggestionView.bindSuggestion(it) }
    }

    companion object {
        private val LABELS = mapOf(
            BugFieldType.BUG_FIELD_TITLE to R.string.label_bug_title,
            BugFieldType.BUG_FIELD_STEPS to R.string.label_steps_to_reproduce,
            BugFieldType.BUG_FIELD_ACTUAL_RESULT to R.string.label_actual_result,
            BugFieldType.BUG_FIELD_EXPECTED_RESULT to R.string.label_expected_result,
            BugFieldType.BUG_FIELD_ATTACHMENTS to R.string.label_attachments
        )
    }
}
