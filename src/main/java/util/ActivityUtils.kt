package util

import android.app.Activity

object ActivityUtils {
    /** Before a form is sent: the focused field lets go and the keyboard hides. */
    fun prepareForSubmit(activity: Activity) {
        KeyboardUtils.hideKeyboard(activity)
        activity.currentFocus?.clearFocus()
    }
}
