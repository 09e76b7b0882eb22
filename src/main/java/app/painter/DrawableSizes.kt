/*
 * Shares a lazily created main-thread Handler and turns a drawable's reported intrinsic dimensions
 * into a Compose Size.
 */
package app.painter

import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import androidx.compose.ui.geometry.Size

internal object DrawableSizes {
    val mainHandler: Handler by lazy(LazyThreadSafetyMode.NONE) {
        Handler(Looper.getMainLooper())
    }

    fun intrinsicSizeOf(drawable: Drawable): Size {
        val intrinsicWidth = drawable.intrinsicWidth
        val intrinsicHeight = drawable.intrinsicHeight
        // If either dimension is below zero, such as the -1 a drawable with no intrinsic size
        // reports, the result is Size.Unspecified.
        return if (intrinsicWidth < 0 || intrinsicHeight < 0) {
            Size.Unspecified
        } else {
            Size(intrinsicWidth.toFloat(), intrinsicHeight.toFloat())
        }
    }
}
