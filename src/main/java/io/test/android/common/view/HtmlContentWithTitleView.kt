/*
 * Shows a title above a rich-text body, and the body can be shown or hidden by tapping the title
 * once setExpanded(true) has been called. setTitle fills the title and body, and setExpanded
 * decides whether the title gets an arrow, a click handler and a divider. toggleContent flips the
 * body's visibility and swaps the arrow to match. While the body is visible the arrow is
 * collapsedIcon (ic_arrow_up); while it is hidden the arrow is expandedIcon (ic_arrow_down).
 */
package io.test.android.common.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isGone
import androidx.core.view.isVisible
import io.test.android.databinding.ViewHtmlContentWithTitleBinding
import io.test.android.R
import io.test.android.data.model.RichTextData

class HtmlContentWithTitleView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyle: Int = 0
) : LinearLayout(context, attributeSet, defStyle) {

    private val binding = ViewHtmlContentWithTitleBinding.inflate(LayoutInflater.from(context), this)
    /**
     * Both arrow drawables are loaded once at construction and reused on every toggle.
     */
    private val expandedIcon = ContextCompat.getDrawable(context, R.drawable.ic_arrow_down)
    private val collapsedIcon = ContextCompat.getDrawable(context, R.drawable.ic_arrow_up)

    init {
        orientation = VERTICAL
        // The divider stays visible until setExpanded sets it from showDivider.
        binding.titleLineView.isVisible = true
    }

    fun setTitle(titleRes: Int, content: RichTextData) {
        binding.titleTv.setText(titleRes)
        binding.htmlContentView.setText(content)
    }

    /**
     * true adds the up arrow and the tap handler; false only removes the arrow drawable.
     */
    fun setExpanded(expanded: Boolean, showDivider: Boolean = true) {
        if (expanded) {
            binding.titleTv.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, collapsedIcon, null)
            binding.titleTv.setOnClickListener { toggleContent(it) }
        } else {
            binding.titleTv.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null)
        }
        binding.titleLineView.isVisible = showDivider
    }

    private fun toggleContent(view: View) {
        // collapsed holds whether the body is visible before the tap. For example, a first tap on
        // a visible body hides it and shows the down arrow, and a second tap shows it again with
        // the up arrow.
        val collapsed = binding.htmlContentView.isVisible
        binding.htmlContentView.isGone = collapsed
        if (collapsed) {
            binding.titleTv.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, expandedIcon, null)
        } else {
            binding.titleTv.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, collapsedIcon, null)
        }
    }
}
