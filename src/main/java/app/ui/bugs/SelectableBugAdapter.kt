/*
 * Lists bugs as radio buttons for picking one. A tap sets the selected flag on the list items
 * themselves, redraws every row, then tells the listener. getSelectedBug reads those same flags
 * back. Because selection lives in the items, a list submitted later brings its own flags.
 */
package app.ui.bugs

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import io.test.android.data.model.SelectableBugData
import io.test.android.databinding.ItemSelectableBugBinding

/** The bugs to pick from, one at most picked at a time. */
class SelectableBugAdapter : ListAdapter<SelectableBugData, SelectableBugAdapter.ViewHolder>(Diff) {
    /**
     * Does nothing until setOnBugSelected is called.
     */
    private var onBugSelected: (SelectableBugData) -> Unit = {}

    fun setOnBugSelected(listener: (SelectableBugData) -> Unit) {
        onBugSelected = listener
    }

    /**
     * Null when nothing is picked. If a submitted list flags several items, the first one wins.
     */
    fun getSelectedBug(): SelectableBugData? = currentList.firstOrNull { it.selected }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(ItemSelectableBugBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getItem(position)
        holder.binding.bugRadio.text = item.bugData.title
        holder.binding.bugRadio.isChecked = item.selected
        holder.binding.bugRadio.setOnClickListener {
            // Items are compared by bugId, so after a tap only the tapped bug stays selected.
            // DiffUtil cannot see an in-place change, which is why every row is redrawn.
            currentList.forEach { it.selected = it.bugId == item.bugId }
            notifyDataSetChanged()
            onBugSelected(item)
        }
    }

    class ViewHolder(val binding: ItemSelectableBugBinding) : RecyclerView.ViewHolder(binding.root)

    private object Diff : DiffUtil.ItemCallback<SelectableBugData>() {
        override fun areItemsTheSame(oldItem: SelectableBugData, newItem: SelectableBugData) = oldItem.bugId == newItem.bugId
        override fun areContentsTheSame(oldItem: SelectableBugData, newItem: SelectableBugData) = oldItem == newItem
    }
}
