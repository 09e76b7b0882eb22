/*
 * A vertical layout that inflates a text field and an error label, and forwards text, hint, input
 * type and enable settings to the ErrorStateEditText inside. The text watcher is attached only
 * while the field has focus. So onTextEdited fires only for changes made while focused, and losing
 * focus detaches the watcher and calls onFocusLost. Any edit that leaves non-empty text hides the
 * error.
 */
package io.test.android.views

import android.content.Context
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.annotation.StringRes
import io.test.android.databinding.TextInputBinding

class TextInputContainer @JvmOverloads constructor(
	context: Context,
	attrs: AttributeSet? = null,
	defStyleAttr: Int = 0,
) : LinearLayout(context, attrs, defStyleAttr) {

	private val binding = TextInputBinding.inflate(LayoutInflater.from(context), this)

	var textChangeListener: TextChangeListener? = null

	init {
		orientation = VERTICAL
		binding.editText.setOnFocusChangeListener { v: View, focused: Boolean -> onFocusChanged(v, focused) }
	}

	/**
	 * Declared after init, but the focus lambda in init reads this field only later, when focus
	 * changes, so it is assigned by then.
	 */
	private val textWatcher: TextWatcher = object : TextWatcher {
		override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

		override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

		override fun afterTextChanged(s: Editable?) {
			textChangeListener?.onTextEdited(s?.toString())
			// Clearing the text does not bring the error back; only non-empty text affects it.
			if (s?.isNotEmpty() == true) showError(false)
		}
	}

	fun setInputType(type: Int) {
		binding.editText.setType(type)
	}

	fun setMinHeight(height: Int) {
		binding.editText.minimumHeight = height
	}

	/**
	 * While the field is unfocused the watcher is detached, so this does not reach onTextEdited.
	 * For non-blank text the caret is moved to the end.
	 */
	fun setText(text: String?) {
		binding.editText.setText(text)
		val editable = binding.editText.text
		if (editable != null && !editable.isBlank()) {
			val editText = binding.editText.text
			binding.editText.setSelection(editText?.length ?: 0)
		}
	}

	val text: String
		get() = binding.editText.text.toString()

	fun setHint(hint: String?) {
		binding.editText.hint = hint
	}

	fun setHint(@StringRes hint: Int) {
		// Zero is not a valid string resource id, so it is treated as an empty hint.
		if (hint != 0) binding.editText.setHint(hint)
		else setHint("")
	}

	fun showError(show: Boolean, @StringRes errorText: Int = NO_ID) {
		binding.editText.setErrorState(show)
		// With NO_ID the previous error message is kept, and only its visibility changes.
		if (errorText != NO_ID) binding.errorTv.setText(errorText)
		binding.errorTv.visibility = if (show) VISIBLE else GONE
	}

	fun setSelectedState(selected: Boolean) {
		binding.editText.setSelected(selected)
	}

	fun setUpdateAllowed(isUpdateAllowed: Boolean) {
		isEnabled = isUpdateAllowed
		binding.editText.setUpdateAllowed(isUpdateAllowed)
	}

	private fun onFocusChanged(v: View?, hasFocus: Boolean) {
		// Each attach on focus gain is matched by a removal on focus loss, so the watcher is never
		// registered twice.
		if (!hasFocus) {
			binding.editText.removeTextChangedListener(textWatcher)
			textChangeListener?.onFocusLost()
		} else binding.editText.addTextChangedListener(textWatcher)
	}

	fun configureInputType() {
		binding.editText.setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES or InputType.TYPE_TEXT_FLAG_MULTI_LINE)
	}

	fun refreshEnabled() {
		// Leaves the field enabled afterwards, even if setUpdateAllowed(false) disabled it before.
		binding.editText.isEnabled = false;
		binding.editText.isEnabled = true
	}

	interface TextChangeListener {
		fun onTextEdited(newText: String?)
		fun onFocusLost() {}
	}

	companion object
}
