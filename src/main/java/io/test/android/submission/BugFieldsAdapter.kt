/*
 * Shows the fields of a bug form as RecyclerView rows, one holder type per field kind. Each
 * field's viewType id decides which holder is inflated, and every holder gets the same
 * actionListener, with the input and steps holders also getting attachmentCallback. setFields
 * replaces the whole list and redraws every row. On each bind, bindField marks whether the row is
 * the first or last AI field before calling the holder's bind.
 */
package io.test.android.submission

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import callbacks.AttachmentCallback
import io.test.android.databinding.AttachmentsFieldBinding
import io.test.android.databinding.DropDownFieldBinding
import io.test.android.databinding.InputFieldBinding
import io.test.android.databinding.MultiChoiceFieldBinding
import io.test.android.databinding.SeverityFieldBinding
import io.test.android.databinding.StepsFieldBinding
import io.test.android.data.model.BugField
import io.test.android.data.model.BugFieldType
import io.test.android.data.model.BugFieldsViewType
import io.test.android.data.model.StepsSubItem

class BugFieldsAdapter(
    private var actionListener: BugFieldActionListener?,
    private val attachmentCallback: AttachmentCallback?
) : RecyclerView.Adapter<BugFieldsAdapter.BugFieldViewHolder>() {
    /**
     * The adapter owns this list, which is changed only by setFields and is read by holders
     * through isAllFieldsInAiMode.
     */
    private var fields: MutableList<BugField> = mutableListOf()

    override fun getItemViewType(position: Int): Int {
        // The id returned here must match one of the cases in onCreateViewHolder, or creating the
        // holder throws.
        return fields[position].bugFieldType.viewType.id
    }

    override fun getItemCount(): Int {
        return fields.size
    }

    override fun onBindViewHolder(holder: BugFieldViewHolder, position: Int) {
        bindField(holder, position)
    }

    override fun onViewRecycled(holder: BugFieldViewHolder) {
        recycleHolder(holder)
    }

    fun bindField(holder: BugFieldViewHolder, position: Int) {
        val bugField = fields[position]
        // Both flags scan the whole list on every bind. For example, with AI fields at positions
        // 2, 3 and 5, position 2 is first, 5 is last and 3 is neither; a single AI field is both,
        // and with none, -1 matches no position.
        holder.isFirstAiItem = position == fields.indexOfFirst { it.bugFieldType in BugField.aiItemsList }
        holder.isLastAiItem = position == fields.indexOfLast { it.bugFieldType in BugField.aiItemsList }
        holder.bind(bugField)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BugFieldViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            BugFieldsViewType.DROP_DOWN.id -> {
                val array = DropDownFieldBinding.inflate(inflater, parent, false)
                DropDownFieldViewHolder(array, actionListener)
            }

            BugFieldsViewType.SEVERITY.id -> {
                val array = SeverityFieldBinding.inflate(inflater, parent, false)
                SeverityFieldViewHolder(array, actionListener)
            }

            BugFieldsViewType.INPUT.id -> {
                val array = InputFieldBinding.inflate(inflater, parent, false)
                InputFieldViewHolder(
                    array,
                    attachmentCallback,
                    actionListener
                )
            }

            BugFieldsViewType.STEPS.id -> {
                val array = StepsFieldBinding.inflate(inflater, parent, false)
                StepsFieldViewHolder(array, attachmentCallback, actionListener)
            }

            BugFieldsViewType.ATTACHMENTS.id -> {
                val array = AttachmentsFieldBinding.inflate(inflater, parent, false)
                AttachmentsFieldViewHolder(array, actionListener)
            }

            BugFieldsViewType.MULTI_CHOICE.id -> {
                val array = MultiChoiceFieldBinding.inflate(inflater, parent, false)
                MultiChoiceFieldViewHolder(array, actionListener)
            }

            else -> {
                // A view type with no matching case ends here with an exception, not a blank row.
                throw IllegalStateException("Unknown Bug Field Detected")
            }
        }
    }

    abstract class BugFieldViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        protected var boundPosition: Int = RecyclerView.NO_POSITION
        var isFirstAiItem: Boolean = false
        var isLastAiItem: Boolean = false
        abstract fun bind(bugField: BugField)

        //Checking if AI mode is enable in all the fields
        protected fun isAllFieldsInAiMode(): Boolean {
            // If the holder is not attached to this adapter the result is false, while an empty
            // field list gives true because all() holds on an empty list.
            val adapter = bindingAdapter as? BugFieldsAdapter
            return adapter?.fields?.all { it.inAIGeneratingMode() } ?: false
        }

    }

    /**
     * This forwards to attachmentCallback and does nothing when the callback is null.
     */
    fun onAttachmentsChanged() {
        attachmentCallback?.onChanged()
    }

    /**
     * Only input field holders get extra cleanup, and the other holders get just the base
     * behaviour.
     */
    fun recycleHolder(holder: BugFieldViewHolder) {
        super.onViewRecycled(holder)
        (holder as? InputFieldViewHolder)?.run {
            onRecycled()
        }
    }

    /**
     * The elements are copied into the adapter's own list, so later adds or removes on the passed
     * list do not change the rows. notifyDataSetChanged then rebinds every row without item
     * animations.
     */
    fun setFields(bugFields: List<BugField>) {
        if (fields.isNotEmpty()) {
            fields.clear()
        }
        fields.addAll(bugFields)
        notifyDataSetChanged()
    }

    /**
     * Holders report user actions to the host through these callbacks, which are shared by every
     * row the adapter creates.
     */
    interface BugFieldActionListener {
        fun onFieldValueChanged(bugFieldType: BugFieldType, value: Boolean?)
        fun onRetry()
        fun onSelectionChanged(selectionStart: Int, selectionEnd: Int)
        fun onFieldValueUpdated(bugFieldType: BugFieldType, index: Any?, addAction: Boolean)
        fun onOptionSelected(position: Int)
        fun onInfoClicked()
        fun onAddFilesRequested()
        fun onAddStepClick()
        fun onStepChanged(stepsSubItem: StepsSubItem, index: Int, isOptionalStep: Boolean)
        fun onAiGenerateRequested()
        fun onAttachmentRemoved(attachmentId: String)
        fun onAddAttachment()
        fun onOptionChanged(field: BugFieldType, index: Int, isChecked: Boolean)
    }


}
