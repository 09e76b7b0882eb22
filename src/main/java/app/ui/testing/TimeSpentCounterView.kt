/*
 * A LinearLayout built in code with a minus button, the count text and a plus button, from left to
 * right. Both buttons go through setCount, which clamps and redraws, so the text always matches
 * count. Callers only read the value.
 */
package app.ui.testing

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import io.test.android.R

/** A count of minutes the tester sets with a minus and a plus button; it never goes below 0. */
class TimeSpentCounterView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {
    private var count = 0
    private val countText = TextView(context).apply { gravity = Gravity.CENTER; minEms = 3; text = "0" }

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        addView(Button(context).apply { setText(R.string.action_decrease); setOnClickListener { setCount(count - STEP) } })
        addView(countText)
        addView(Button(context).apply { setText(R.string.action_increase); setOnClickListener { setCount(count + STEP) } })
    }

    fun getCount(): Int = count

    private fun setCount(value: Int) {
        // Example: at 0, a minus press gives -5, which is clamped to 0. Two plus presses give 10.
        count = value.coerceAtLeast(0)
        countText.text = count.toString()
    }

    private companion object {
        const val STEP = 5
    }
}
