/*
 * Paging supplies the items, and DIFF works out what changed between submissions. Two items are
 * the same bug when their ids match, and a row is redrawn only when the two objects are not equal.
 */
package list

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import io.test.android.data.model.BugData
import io.test.android.databinding.ItemBugBinding

/** A cycle's bugs, page by page: title and severity; a tap opens the bug. */
class BugListAdapter(private val onBugClick: (BugData) -> Unit) : PagingDataAdapter<BugData, BugListAdapter.BugViewHolder>(DIFF) {

    class BugViewHolder(val binding: ItemBugBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        BugViewHolder(ItemBugBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: BugViewHolder, position: Int) {
        /**
         * A null item is a placeholder that has not loaded yet, and binding is skipped for it.
         */
        val bug = getItem(position) ?: return
        holder.binding.titleTv.text = bug.title
        holder.binding.severityTv.text = bug.severity
        /**
         * The click captures this bug, so rebinding a recycled row replaces the listener along
         * with the text.
         */
        holder.binding.root.setOnClickListener { onBugClick(bug) }
    }

    companion object {
        private val DIFF = object : DiffUtil.ItemCallback<BugData>() {
            override fun areItemsTheSame(oldItem: BugData, newItem: BugData) = oldItem.id == newItem.id
            override fun areContentsTheSame(oldItem: BugData, newItem: BugData) = oldItem == newItem
        }
    }
}
