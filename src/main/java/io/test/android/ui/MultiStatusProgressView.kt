/*
 * Draws a horizontal bar split into coloured segments proportional to their counts. onSizeChanged
 * copies the view size into bounds, setData stores a StatusProgressData and requests a redraw, and
 * onDraw fills the whole rounded bar with the total's paint before drawing the segments over it
 * from left to right.
 */
package io.test.android.ui

import chart.StatusProgressData
import utils.DisplayUtils
import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

class MultiStatusProgressView @JvmOverloads constructor(
	context: Context,
	attrs: AttributeSet? = null,
	defStyleAttr: Int = 0,
) : View(context, attrs, defStyleAttr) {
	private val bounds = RectF()
	private val rect = RectF()
	private val path = Path()
	private val cornerRadius = DisplayUtils.dpToPx(context, 10)

	private var viewWidth = 0f

	private var data: StatusProgressData = StatusProgressData()

	private fun updateBounds() {
		viewWidth = width.toFloat()
		bounds.top = 0f
		bounds.left = 0f
		bounds.bottom = height.toFloat()
		bounds.right = viewWidth
	}

	/**
	 * Copies every edge except right, because onDraw computes right for each segment from the
	 * running left edge.
	 */
	private fun syncRect() {
		rect.top = bounds.top
		rect.left = bounds.left
		rect.bottom = bounds.bottom
	}

	override fun onDraw(canvas: Canvas) {
		super.onDraw(canvas)

		val total = data.total.count

		canvas.drawRoundRect(bounds, cornerRadius.toFloat(), cornerRadius.toFloat(), data.total.paint)

		syncRect()

		for (segment in data.segments) {
			// Example: with a total of 10, a width of 200 and counts 3 and 7, the first segment
			// spans 0–60 and the second spans 60–200.
			rect.right = rect.left + segment.count * viewWidth / total

			// Only the outermost segments get rounded corners
			val r0 = if (rect.left > 0) 0f else cornerRadius.toFloat()
			// A segment that covers the whole total starts at 0 and reaches the right edge, so all
			// four of its corners are rounded.
			val r1 = if (rect.right >= bounds.right) cornerRadius.toFloat() else 0f

			val radii = floatArrayOf(
				r0, r0, // top-left
				r1, r1, // top-right
				r1, r1, // bottom-right
				r0, r0, // bottom-left
			)

			path.reset()
			path.addRoundRect(rect, radii, Path.Direction.CW)
			canvas.drawPath(path, segment.paint)

			// The next segment starts exactly where this one ended, so segments never overlap and
			// leave no gaps.
			rect.left = rect.right
		}
	}

	override fun onSizeChanged(width: Int, height: Int, oldWidth: Int, oldHeight: Int) {
		super.onSizeChanged(width, height, oldWidth, oldHeight)

		updateBounds()
	}

	fun setData(statusProgressData: StatusProgressData) {
		data = statusProgressData
		invalidate()
	}
}
