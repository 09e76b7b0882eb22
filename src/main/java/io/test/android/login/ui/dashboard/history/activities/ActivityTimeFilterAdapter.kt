/*
 * Shows the time filters as chips in a ListAdapter. A tap rebuilds the whole list with only the
 * tapped key selected and submits it. It then tells the listener, if one has been set, with a
 * selected copy of the tapped filter.
 */
package io.test.android.login.ui.dashboard.history.activities

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import io.test.android.data.model.SingleSelectionData
import io.test.android.databinding.ItemActivityTimeFilterBinding

/** The time filters as a row of chips; tapping one makes it the only chosen one. */
class ActivityTimeFilterAdapter :
    ListAdapter<SingleSelectionData, ActivityTimeFilterAdapter.ViewHolder>(Diff) {
    interface Listener {
        fun onFilterSelected(item: SingleSelectionData)
    }

    private var listener: Listener? = null

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(ItemActivityTimeFilterBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getItem(position)
        holder.binding.filterChip.text = item.name
        holder.binding.filterChip.isChecked = item.selected
        holder.binding.filterChip.setOnClickListener {
            // With keys "a" and "b" and "a" selected, tapping "b" submits a unselected and b
            // selected. Tapping the already selected chip submits an equal list.
            submitList(currentList.map { it.copy(selected = it.key == item.key) })
            listener?.onFilterSelected(item.copy(selected = true))
        }
    }

    class ViewHolder(val binding: ItemActivityTimeFilterBinding) : RecyclerView.ViewHolder(binding.root)

    private object Diff : DiffUtil.ItemCallback<SingleSelectionData>() {
        /**
         * Items match by key, so a change of selection counts as a content change and rebinds the
         * chip's checked state.
         */
        override fun areItemsTheSame(oldItem: SingleSelectionData, newItem: SingleSelectionData) = oldItem.key == newItem.key
        override fun areContentsTheSame(oldItem: SingleSelectionData, newItem: SingleSelectionData) = oldItem == newItem
    }
}
