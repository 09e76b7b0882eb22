package io.test.android

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat

/**
 * Shows a coloured banner with the message inside this container, and removes it after duration
 * milliseconds.
 */
fun View.showNotice(@StringRes message: Int, @ColorRes bgColor: Int, duration: Int) {
    val container = this as ViewGroup
    val notice = TextView(context).apply {
        setText(message)
        gravity = Gravity.CENTER
        setPadding(32, 32, 32, 32)
        setTextColor(ContextCompat.getColor(context, R.color.White))
        setBackgroundColor(ContextCompat.getColor(context, bgColor))
    }
    container.addView(notice, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    // A duration that is no time (e.g. Snackbar.LENGTH_INDEFINITE) keeps the banner until the container is cleared.
    if (duration > 0) postDelayed({ container.removeView(notice) }, duration.toLong())
}

/** showNotice under the name the custom report screen uses. */
fun View.showMessage(@StringRes message: Int, @ColorRes backgroundRcsColor: Int = R.color.Red, duration: Int = 3000) =
    showNotice(message, backgroundRcsColor, duration)

/** showNotice under the name some screens use; the banner stays 3 seconds unless told otherwise. */
fun View.showNotification(@StringRes message: Int, @ColorRes colorId: Int, duration: Int = 3000) =
    showNotice(message, colorId, duration)
