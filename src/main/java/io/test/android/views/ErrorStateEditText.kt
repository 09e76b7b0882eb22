/*
 * An edit text with a custom error drawable state. setErrorState toggles a flag and refreshes the
 * drawable state, and onCreateDrawableState then merges R.attr.state_error into the state array.
 * It also exposes trimmed text and a switch that turns editing and focusability on or off
 * together.
 */
package io.test.android.views

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText
import io.test.android.R

class ErrorStateEditText @JvmOverloads constructor(
	context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : AppCompatEditText(context, attrs, defStyle) {
	private var hasError: Boolean = false

	init {
		isFocusable = true
		isFocusableInTouchMode = true
	}

	fun setErrorState(error: Boolean) {
		// The drawable state is rebuilt only when the flag actually changes.
		if (hasError != error) {
			hasError = error
			refreshDrawableState()
		}
	}

	val trimmedText: String
		get() = text?.toString()?.trim() ?: ""

	override fun onCreateDrawableState(extraSpace: Int): IntArray {
		if (hasError) {
			// Reserves one extra slot in the state array for the error attribute merged in next.
			val drawableState = super.onCreateDrawableState(extraSpace + 1)
			mergeDrawableStates(drawableState, ERROR_STATE_SET)
			return drawableState
		}
		return super.onCreateDrawableState(extraSpace)
	}

	fun setType(type: Int) {
		inputType = type
	}

	fun setUpdateAllowed(allowed: Boolean) {
		isEnabled = allowed
		isFocusable = allowed
		isFocusableInTouchMode = allowed
		isCursorVisible = allowed
	}

	companion object {
		private val ERROR_STATE_SET = intArrayOf(R.attr.state_error)
	}
}
