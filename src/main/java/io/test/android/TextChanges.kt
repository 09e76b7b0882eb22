package io.test.android

import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

/** Calls onTextChange with the new text after every edit. */
fun EditText.onTextChanged(onTextChange: (String) -> Unit) {
    addTextChangedListener(object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable?) = onTextChange(s?.toString().orEmpty())
    })
}

/** Calls block with the text once the user has stopped typing for delayMillis. */
fun EditText.onDebouncedTextChanged(delayMillis: Long = 300, block: (String) -> Unit) {
    val handler = Handler(Looper.getMainLooper())
    var pending: Runnable? = null
    onTextChanged { text ->
        pending?.let { handler.removeCallbacks(it) }
        pending = Runnable { block(text) }.also { handler.postDelayed(it, delayMillis) }
    }
}
