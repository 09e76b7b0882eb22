/*
 * A custom view that redraws whenever its data is replaced, painting each slice as a stroked arc
 * and the label at the centre. Sizes follow the view's width at draw time.
 */
package chart

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.view.View
import io.test.android.ui.DonutData

/** Draws DonutData's slices as a ring, with its content label in the middle. */
class DonutView(context: Context) : View(context) {
    var data = DonutData()
        set(value) { field = value; invalidate() }
    private val ring = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE }
    private val label = Paint(Paint.ANTI_ALIAS_FLAG).apply { textAlign = Paint.Align.CENTER }
    private val bounds = RectF()

    override fun onDraw(canvas: Canvas) {
        // The stroke and the text are each an eighth of the width, so 400 px gives 50 px.
        ring.strokeWidth = width / 8f
        label.textSize = width / 8f
        // The stroke is centred on the arc, so insetting by a full stroke leaves half a stroke (25
        // px at width 400) of margin.
        bounds.set(ring.strokeWidth, ring.strokeWidth, width - ring.strokeWidth, height - ring.strokeWidth)
        for (slice in data.slices) {
            ring.color = slice.color
            canvas.drawArc(bounds, slice.startAngle, slice.sweepAngle, false, ring)
        }
        canvas.drawText(data.contentLabel, width / 2f, height / 2f, label)
    }
}
