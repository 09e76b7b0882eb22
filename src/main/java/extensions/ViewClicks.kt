package extensions

import android.os.SystemClock
import android.view.View

/** A click listener that ignores taps within half a second of the last one it passed on. */
fun View.debounceClick(action: () -> Unit) {
    var last = Long.MIN_VALUE / 2
    setOnClickListener {
        val now = SystemClock.elapsedRealtime()
        if (now - last >= 500) {
            last = now
            action()
        }
    }
}
