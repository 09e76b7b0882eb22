/*
 * Draws a scanner overlay with four parts: a dimmed fill over the whole view, a transparent square
 * window in the centre, white corner marks around that window, and two centred lines of text above
 * it. The window's size and origin are computed lazily on the first onDraw after onSizeChanged
 * clears the initialized flag, and every later draw reuses originX, originY and size. The window
 * is punched out by drawing cutoutRect with a CLEAR transfer mode after the dim fill. init
 * requests a hardware layer for the view.
 */
package io.test.android.ui.helper

import android.content.Context
import android.content.res.Configuration
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.text.TextPaint
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import io.test.android.R

class QRCodeScannerOverlay @JvmOverloads constructor(
	context: Context,
	attrs: AttributeSet? = null,
	defStyle: Int = 0
) : View(context, attrs, defStyle) {

	private val clearPaint = Paint(Paint.ANTI_ALIAS_FLAG)
	private val cutoutRect = RectF()
	private var size = 0f
	private var originX = 0f
	private var originY = 0f
	private var initialized = false
	private val textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)

	init {
		setLayerType(LAYER_TYPE_HARDWARE, null)

		textPaint.apply {
			color = ContextCompat.getColor(context, R.color.White)
			style = Paint.Style.FILL
			textSize = 16 * resources.displayMetrics.density
			textAlign = Paint.Align.CENTER
		}
	}

	private fun computeLayout(canvas: Canvas) {
		// The side is 80% of the width in portrait and 80% of the height in landscape. Example: a
		// 1000×2000 portrait canvas gives size 800, originX 100 and originY 600.
		val baseDimension = if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			canvas.height
		} else {
			canvas.width
		}
		size = baseDimension * 0.8f
		originX = (canvas.width - size) / 2f
		originY = (canvas.height - size) / 2f
	}

	private fun configureCutout(left: Float, top: Float, right: Float, bottom: Float) {
		clearPaint.apply {
			color = ContextCompat.getColor(context, R.color.BlackTransparent)
			style = Paint.Style.FILL
			// Under CLEAR, drawing with this paint sets the covered pixels to transparent whatever
			// its colour is.
			xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
		}
		cutoutRect.set(left, top, right, bottom)
	}

	private fun drawDimmedBackground(canvas: Canvas) {
		val bgPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
			color = ContextCompat.getColor(context, R.color.BlackTransparent)
			style = Paint.Style.FILL
		}
		canvas.drawPaint(bgPaint)
	}

	private fun drawCorners(canvas: Canvas) {
		val cornerSize = 50f
		val thickness = 10f
		val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
			color = ContextCompat.getColor(context, R.color.White)
			style = Paint.Style.FILL
		}
		val tempRect = RectF()
		// TL
		tempRect.set(originX - thickness, originY - thickness, originX + cornerSize, originY + cornerSize)
		canvas.drawRect(tempRect, borderPaint)
		// BL
		tempRect.set(
			originX - thickness,
			originY + size - cornerSize,
			originX + cornerSize,
			originY + size + thickness
		)
		canvas.drawRect(tempRect, borderPaint)
		// TR
		tempRect.set(
			originX + size - cornerSize,
			originY - thickness,
			originX + size + thickness,
			originY + cornerSize
		)
		canvas.drawRect(tempRect, borderPaint)
		// BR
		tempRect.set(
			originX + size - cornerSize,
			originY + size - cornerSize,
			originX + size + thickness,
			originY + size + thickness
		)
		canvas.drawRect(tempRect, borderPaint)
	}

	private fun drawLinkText(canvas: Canvas) {
		val text1 = resources.getString(R.string.qr_code_link_text)
		// Reapplies the same settings that init gave textPaint, on every draw.
		textPaint.apply {
			color = ContextCompat.getColor(context, R.color.White)
			style = Paint.Style.FILL
			textSize = 16 * resources.displayMetrics.density
			textAlign = Paint.Align.CENTER
		}

		val textBounds = Rect()
		textPaint.getTextBounds(text1, 0, text1.length, textBounds)

		// Each baseline sits above the window top and is offset by that line's own measured
		// height. Example: with 40 px text, the first line's baseline is at originY − 70 and the
		// second's is at originY − 30.
		canvas.drawText(
			text1,
			canvas.clipBounds.exactCenterX(),
			originY - ((textBounds.height() * 2) - 10),
			textPaint
		)

		val text2 = "https://portal.example/qr"
		textPaint.getTextBounds(text2, 0, text2.length, textBounds)

		canvas.drawText(
			text2,
			canvas.clipBounds.exactCenterX(),
			originY - (textBounds.height() - 10),
			textPaint
		)
	}

	override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
		super.onSizeChanged(w, h, oldw, oldh)
		// Clearing the flag forces the next onDraw to recompute the layout and the cutout for the
		// new size.
		initialized = false
	}

	override fun onDraw(canvas: Canvas) {
		super.onDraw(canvas)

		// Layout and cutout are computed on the first draw after a size change; later draws reuse them.
		if (initialized.not()) {
			initialized = true
			computeLayout(canvas)
			configureCutout(originX, originY, originX + size, originY + size)
		}

		drawDimmedBackground(canvas)
		drawCorners(canvas)
		// The cutout is drawn after the corners, so the inside part of each corner square is
		// erased. What remains is an L‑shaped 10 px band just outside the window. Drawing the
		// cutout first would leave solid squares over the window.
		canvas.drawRect(cutoutRect, clearPaint)
		drawLinkText(canvas)
	}
}
