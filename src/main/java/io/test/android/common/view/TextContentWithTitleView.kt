/*
 * Shows a title above a plain-text body that can be made tappable to show or hide the body. init
 * calls setExpandable(false), so a new view starts with no arrow and with the divider visible.
 * setFieldDetails fills the title and body and hides a blank body. setExpandable(true) adds the up
 * arrow and a tap handler that runs toggleDetails. toggleDetails hides a visible body with the
 * down arrow, or shows a hidden body with the up arrow.
 */
package io.test.android.common.view

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isGone
import androidx.core.view.isVisible
import io.test.android.databinding.ViewTextContentWithTitleBinding
import io.test.android.R

class TextContentWithTitleView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyle: Int = 0
) : LinearLayout(context, attributeSet, defStyle) {

    private val binding = ViewTextContentWithTitleBinding.inflate(LayoutInflater.from(context), this)
    private val expandedIcon = ContextCompat.getDrawable(context, R.drawable.ic_arrow_down)
    private val collapsedIcon = ContextCompat.getDrawable(context, R.drawable.ic_arrow_up)

    init {
        orientation = VERTICAL
        binding.titleLineView.isVisible = true
        // With the default showBottomLine of true, this also keeps the divider visible and removes
        // any arrow.
        setExpandable(false)
    }

    fun setFieldDetails(titleRes: Int, contentData: String, loadHtml: Boolean = false) {
        binding.titleTv.setText(titleRes)
        binding.bugFieldDetailsTv.text = contentData
        // A blank body, meaning empty or whitespace only such as "  ", is hidden and leaves only
        // the title.
        binding.bugFieldDetailsTv.isVisible = !contentData.isBlank()
        // loadHtml only enlarges the title to 16sp; the body is still set as plain text.
        if (loadHtml) {
            binding.titleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        }
    }

    /**
     * showBottomLine is applied on every call, so calling with false hides the divider even when
     * the view is not expandable.
     */
    fun setExpandable(isExpandable: Boolean, showBottomLine: Boolean = true) {
        if (isExpandable) {
            binding.titleTv.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, collapsedIcon, null)
            binding.titleTv.setOnClickListener { toggleDetails(it) }
        } else {
            binding.titleTv.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null)
        }
        binding.titleLineView.isVisible = showBottomLine
    }

    private fun toggleDetails(view: View) {
        // isExpanded holds whether the body is visible before the tap, and the body's visibility
        // is flipped from it.
        val isExpanded = binding.bugFieldDetailsTv.isVisible
        binding.bugFieldDetailsTv.isGone = isExpanded
        if (isExpanded) {
            binding.titleTv.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, expandedIcon, null)
        } else {
            binding.titleTv.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, collapsedIcon, null)
        }
    }
}
