package io.test.android.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.ListPopupWindow
import androidx.core.content.ContextCompat
import io.test.android.R

class DropdownSpinner @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    private val adapter: ArrayAdapter<String>
    private val popup: ListPopupWindow
    private var itemSelectedListener: ItemSelectedListener? = null

    init {
        adapter = ArrayAdapter(context, R.layout.spinner_item_view)
        popup = ListPopupWindow(context).apply {
            // Anchoring to this view places the list just below it.
            setAnchorView(this@DropdownSpinner)
            setAdapter(adapter)
            setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.bg_white_with_border))
            // A modal popup takes all touch and key input while it is shown.
            setModal(true)
            setVerticalOffset(resources.getDimensionPixelOffset(R.dimen.space_tiny))
            setOnItemClickListener { parent, view, position, id ->
                adapter.getItem(position)?.let { item ->
                    setText(item)
                    itemSelectedListener?.onItemSelected(item)
                }
                dismiss()
            }
            // This clears the selected state set in showPopup, so the spinner is drawn selected
            // only while the list is open.
            setOnDismissListener { isSelected = false }
        }
        setBackgroundResource(R.drawable.bg_spinner)
        setOnClickListener { v -> showPopup(v) }
    }

    private fun showPopup(view: View) {
        // Clicks are ignored while the view is disabled or the list is already open.
        if (isEnabled && !popup.isShowing) {
            // The popup width is read on every open so it matches the current width of the view.
            popup.setWidth(width)
            // More than five items caps the height at popup_height so the list scrolls. Five or
            // fewer wrap their content.
            popup.setHeight(
                if (adapter.count > 5)
                    resources.getDimensionPixelOffset(R.dimen.popup_height)
                else
                    ViewGroup.LayoutParams.WRAP_CONTENT
            )
            isSelected = true
            popup.show()
        }
    }

    fun setItemSelectedListener(listener: ItemSelectedListener?) {
        itemSelectedListener = listener
    }

    /**
     * A null or empty list leaves the dropdown with no items.
     */
    fun setItems(items: List<String>?) {
        adapter.clear()
        if (!items.isNullOrEmpty()) {
            adapter.addAll(items)
        }
    }

    interface ItemSelectedListener {
        fun onItemSelected(item: String)
    }
}
