/*
 * Rows are plain padded TextViews built in code. The row count, the text of each row and the tap
 * handler all come from the three lambdas, so subclasses only supply those.
 */
package adapters

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import io.test.android.R

/** A list of plain text rows; a tap on a row calls onClick with its position. */
open class TextRowAdapter(
    private val count: () -> Int,
    private val text: (TextView, Int) -> Unit,
    private val onClick: (Int) -> Unit = {}
) : RecyclerView.Adapter<TextRowAdapter.Row>() {
    class Row(val view: TextView) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Row {
        val view = TextView(parent.context)
        val padding = parent.resources.getDimensionPixelSize(R.dimen.space_small)
        view.setPadding(padding, padding, padding, padding)
        view.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return Row(view)
    }

    override fun onBindViewHolder(holder: Row, position: Int) {
        text(holder.view, position)
        // The position is read when the row is tapped, not when it is bound, so a row that has
        // moved since binding reports where it is now.
        holder.view.setOnClickListener { onClick(holder.bindingAdapterPosition) }
    }

    override fun getItemCount() = count()
}
