/*
 * Adapts an Android Drawable to a Compose Painter. Two snapshot-state fields, an invalidation
 * counter and a cached intrinsic size, are read while drawing and sizing. Writing them through the
 * companion's extensions therefore makes Compose redraw or remeasure. When remembered, the painter
 * attaches the drawable's callback and starts any animation, and it undoes both when forgotten or
 * abandoned.
 */
package app.painter

import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import androidx.compose.runtime.RememberObserver
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.asAndroidColorFilter
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.drawIntoCanvas
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.unit.LayoutDirection
import kotlin.math.roundToInt

class DrawablePainter(
    val drawable: Drawable
) : Painter(), RememberObserver {
    /**
     * Lets other code in the module read and write the private state fields without making them
     * public.
     */
    companion object {
        internal fun DrawablePainter.peekInvalidateTick(): Int =
            invalidateTick

        internal fun DrawablePainter.writeInvalidateTick(value: Int) {
            invalidateTick = value
        }

        internal fun DrawablePainter.writeIntrinsicSize(size: Size) {
            cachedSize = size
        }
    }

    private var invalidateTick by mutableStateOf(0)

    /**
     * Starts from the drawable's own size, which is Size.Unspecified when the drawable reports
     * none.
     */
    private var cachedSize by mutableStateOf(DrawableSizes.intrinsicSizeOf(drawable))

    private val callback: DrawableCallback by lazy {
        DrawableCallback(this)
    }

    init {
        // Update the Drawable's bounds with its intrinsic size if it has any
        val intrinsicWidth = drawable.intrinsicWidth
        val intrinsicHeight = drawable.intrinsicHeight
        // A negative dimension means the drawable has no intrinsic size, so its bounds are left
        // unchanged.
        if (intrinsicWidth >= 0 && intrinsicHeight >= 0) {
            drawable.setBounds(0, 0, intrinsicWidth, intrinsicHeight)
        }
    }

    override val intrinsicSize: Size
        get() = readIntrinsicSize()

    private fun readIntrinsicSize(): Size = cachedSize

    override fun applyAlpha(alpha: Float): Boolean {
        // Maps Compose's 0 to 1 alpha onto the Drawable's 0 to 255 range, e.g. 0.5 gives 127.5,
        // which rounds to 128.
        drawable.alpha = (alpha * 255).roundToInt().coerceIn(0, 255)
        return true
    }

    override fun applyColorFilter(colorFilter: ColorFilter?): Boolean {
        drawable.colorFilter = colorFilter?.asAndroidColorFilter()
        return true
    }

    override fun applyLayoutDirection(layoutDirection: LayoutDirection): Boolean {
        val direction = when (layoutDirection) {
            // 0 and 1 match the LTR and RTL layout direction constants of android.view.View.
            LayoutDirection.Ltr -> 0
            LayoutDirection.Rtl -> 1
        }
        return drawable.setLayoutDirection(direction)
    }

    override fun DrawScope.onDraw() {
        // Bounds follow the draw size on every draw, e.g. a size of 100.4 by 50.6 gives bounds of
        // 100 by 51.
        drawIntoCanvas { canvas ->
            // Reading this forces the draw scope to invalidate when the [Drawable] invalidates
            invalidateTick

            // Update the Drawable's bounds
            drawable.setBounds(0, 0, size.width.roundToInt(), size.height.roundToInt())

            // The finally block restores the canvas even if draw throws, so changes the drawable
            // makes to the canvas do not carry into later drawing.
            try {
                // Save the current canvas state
                canvas.save()

                // Draw the wrapped drawable
                drawable.draw(canvas.nativeCanvas)
            } finally {
                // Restore the original canvas state
                canvas.restore()
            }
        }
    }

    override fun onRemembered() {
        drawable.callback = callback
        // Passing true for restart makes the drawable act as if it had only just become visible.
        drawable.setVisible(true, true)
        (drawable as? Animatable)?.start()
    }

    override fun onForgotten() {
        onAbandoned()
    }

    override fun onAbandoned() {
        (drawable as? Animatable)?.stop()
        drawable.setVisible(false, false)
        // Clearing the callback stops the drawable from reaching this painter once it has left
        // composition.
        drawable.callback = null
    }
}
