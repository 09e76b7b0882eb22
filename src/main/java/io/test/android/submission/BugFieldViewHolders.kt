/*
 * View holders for the rows of the bug form. Each bind runs bindCommon for the label, error and
 * enabled state, then sets the row's input from its BugField. User changes go to
 * BugFieldActionListener.onFieldValueUpdated with the field's type. Text rows share EditWatcher
 * and setQuietly, so text set during a bind is not reported back as an edit. The choice rows
 * attach their listeners only after setting the selection, or report only on clicks, for the same
 * reason. The drop-down reports with the third argument true, and every other row passes false.
 */
package io.test.android.submission

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import androidx.core.view.isVisible
import callbacks.AttachmentCallback
import io.test.android.data.model.BugDeviceData
import io.test.android.data.model.BugField
import io.test.android.data.model.StepsSubItem
import io.test.android.databinding.DropDownFieldBinding
import io.test.android.databinding.InputFieldBinding
import io.test.android.databinding.MultiChoiceFieldBinding
import io.test.android.databinding.SeverityFieldBinding
import io.test.android.databinding.StepsFieldBinding
import io.test.android.submission.BugFieldsAdapter.BugFieldActionListener
import io.test.android.submission.BugFieldsAdapter.BugFieldViewHolder

/** Shows a row's label (starred when required), its error and whether it may be edited. */
private fun BugFieldViewHolder.bindCommon(field: BugField, title: TextView, error: TextView, input: View) {
    // For example, a required field labelled "Title" shows "Title *".
    title.text = if (field.required) "${field.label} *" else field.label
    error.isVisible = field.showError
    // Only the given view is disabled. Rows that build child buttons also disable each child
    // themselves.
    input.isEnabled = !field.updateDisabled
}

/** Text typed into the row goes to the listener; text set on bind does not. */
private class EditWatcher(private val onEdit: (String) -> Unit) : TextWatcher {
    /**
     * Starts false, so nothing is reported until setQuietly first binds the row.
     */
    var active = false
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    /**
     * Each change sends the whole current text, not just the part that changed.
     */
    override fun afterTextChanged(s: Editable?) { if (active) onEdit(s.toString()) }
}

private fun EditText.setQuietly(watcher: EditWatcher, text: String) {
    // Switches reporting off so the setText below is not taken as a user edit, then switches it
    // back on.
    watcher.active = false
    // Skipping equal text leaves the cursor in place and avoids a needless change event.
    if (this.text.toString() != text) setText(text)
    watcher.active = true
}

/** A one-text field: title, URL, actual or expected result. */
class InputFieldViewHolder(
    private val binding: InputFieldBinding,
    private val attachmentCallback: AttachmentCallback?,
    private val listener: BugFieldActionListener?
) : BugFieldViewHolder(binding.root) {
    private var field: BugField? = null
    /**
     * Reads the holder's current field at edit time, so after a rebind edits go to the new field's
     * type. While field is null after recycling, nothing is reported.
     */
    private val watcher = EditWatcher { text -> field?.let { listener?.onFieldValueUpdated(it.bugFieldType, text, false) } }

    /**
     * Each holder adds one watcher for its whole life. Adding one on each bind would stack
     * watchers.
     */
    init { binding.inputEt.addTextChangedListener(watcher) }

    override fun bind(bugField: BugField) {
        field = bugField
        bindCommon(bugField, binding.titleTv, binding.errorTv, binding.inputEt)
        // A value that is not a String shows as empty text.
        binding.inputEt.setQuietly(watcher, bugField.value as? String ?: "")
    }

    /**
     * Stops reporting once the row is recycled, so stray text changes do not reach the old field.
     */
    fun onRecycled() {
        watcher.active = false
        field = null
    }
}

/** The steps to reproduce, one a line. */
class StepsFieldViewHolder(
    private val binding: StepsFieldBinding,
    private val attachmentCallback: AttachmentCallback?,
    private val listener: BugFieldActionListener?
) : BugFieldViewHolder(binding.root) {
    private var field: BugField? = null
    private val watcher = EditWatcher { text ->
        val steps = text.lines().mapIndexed { i, line -> StepsSubItem(line, i + 1) }
        field?.let { listener?.onFieldValueUpdated(it.bugFieldType, steps, false) }
    }

    init { binding.inputEt.addTextChangedListener(watcher) }

    override fun bind(bugField: BugField) {
        field = bugField
        bindCommon(bugField, binding.titleTv, binding.errorTv, binding.inputEt)
        // A field that is not a steps field shows no steps.
        val steps = (bugField as? BugField.BugFieldSteps)?.value.orEmpty()
        binding.inputEt.setQuietly(watcher, steps.joinToString("\n") { it.text })
    }
}

/** A choice of one option from a list: the language, feature or bug type. */
class DropDownFieldViewHolder(
    private val binding: DropDownFieldBinding,
    private val listener: BugFieldActionListener?
) : BugFieldViewHolder(binding.root) {
    override fun bind(bugField: BugField) {
        bindCommon(bugField, binding.titleTv, binding.errorTv, binding.spinner)
        val options = bugField.options.orEmpty()
        // The listener is cleared before the adapter and selection change, so the selection made
        // during binding is not reported.
        binding.spinner.onItemSelectedListener = null
        binding.spinner.adapter = ArrayAdapter(itemView.context, android.R.layout.simple_spinner_dropdown_item, options.map { it.value })
        // A value not among the options gives -1, which is raised to 0 so the first option shows.
        // Passing false skips the animation.
        binding.spinner.setSelection(options.indexOfFirst { it.key == bugField.value }.coerceAtLeast(0), false)
        binding.spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                val key = options[position].key
                // A selection equal to the bound value is not reported. The true argument becomes
                // updateField's notify flag, so the list is redrawn for the new choice.
                if (key != bugField.value) listener?.onFieldValueUpdated(bugField.bugFieldType, key, true)
            }
            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
    }
}

/** The severity, one of the bug type's options. */
class SeverityFieldViewHolder(
    private val binding: SeverityFieldBinding,
    private val listener: BugFieldActionListener?
) : BugFieldViewHolder(binding.root) {
    override fun bind(bugField: BugField) {
        bindCommon(bugField, binding.titleTv, binding.errorTv, binding.optionsGroup)
        // Buttons are rebuilt on each bind, which drops the ones left from the row's earlier
        // field.
        binding.optionsGroup.removeAllViews()
        bugField.options.orEmpty().forEach { option ->
            binding.optionsGroup.addView(RadioButton(itemView.context).apply {
                // Each dynamically added button gets its own fresh id.
                id = View.generateViewId()
                text = option.value
                tag = option.key
                isEnabled = !bugField.updateDisabled
                isChecked = option.key == bugField.value
                // Reports on click rather than on a change of checked state, so setting isChecked
                // during the bind reports nothing.
                setOnClickListener { listener?.onFieldValueUpdated(bugField.bugFieldType, option.key, false) }
            })
        }
    }
}

/** Several options to tick: the devices the bug was found on. */
class MultiChoiceFieldViewHolder(
    private val binding: MultiChoiceFieldBinding,
    private val listener: BugFieldActionListener?
) : BugFieldViewHolder(binding.root) {
    override fun bind(bugField: BugField) {
        bindCommon(bugField, binding.titleTv, binding.errorTv, binding.optionsContainer)
        // chosen holds this bind's device ids and is shared by all of this row's checkboxes. Each
        // toggle updates it and sends the whole set.
        val chosen = (bugField as? BugField.BugFieldDevices)?.value.orEmpty().map { it.deviceId }.toMutableSet()
        binding.optionsContainer.removeAllViews()
        bugField.options.orEmpty().forEach { option ->
            binding.optionsContainer.addView(CheckBox(itemView.context).apply {
                text = option.value
                isEnabled = !bugField.updateDisabled
                // Set before the change listener is attached, so binding reports nothing.
                isChecked = option.key in chosen
                setOnCheckedChangeListener { _, checked ->
                    if (checked) chosen += option.key else chosen -= option.key
                    // Sends every chosen id as BugDeviceData with defaultValue true. Unchecking
                    // every box sends an empty list.
                    listener?.onFieldValueUpdated(bugField.bugFieldType, chosen.map { BugDeviceData(it, defaultValue = true) }, false)
                }
            })
        }
    }
}
