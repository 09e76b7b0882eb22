/*
 * Renders past activities through ListAdapter, which diffs each submitted list and rebinds only
 * the rows that changed. Each row shows the title, shows the status only when it is not blank, and
 * passes the bound item to the listener on tap.
 */
package io.test.android.login.ui.dashboard.history.activities

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import io.test.android.data.model.TesterActivityItemDataType
import io.test.android.databinding.ItemTesterActivityBinding

/** The past activities, one row each with its title and status; tapping a row tells the listener. */
class ActivitiesAdapter(private val listener: Listener) :
    ListAdapter<TesterActivityItemDataType, ActivitiesAdapter.ViewHolder>(Diff) {
    interface Listener {
        fun onActivityClicked(item: TesterActivityItemDataType)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(ItemTesterActivityBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getItem(position)
        holder.binding.activityTitle.text = item.title
        holder.binding.activityStatus.text = item.status
        // A blank or whitespace-only status hides the view instead of showing empty text.
        holder.binding.activityStatus.isVisible = item.status.isNotBlank()
        holder.binding.root.setOnClickListener { listener.onActivityClicked(item) }
    }

    class ViewHolder(val binding: ItemTesterActivityBinding) : RecyclerView.ViewHolder(binding.root)

    private object Diff : DiffUtil.ItemCallback<TesterActivityItemDataType>() {
        /**
         * Identity is full equality, so an item whose fields change counts as a removed row plus
         * an inserted one rather than as an updated row.
         */
        override fun areItemsTheSame(oldItem: TesterActivityItemDataType, newItem: TesterActivityItemDataType) = oldItem == newItem
        override fun areContentsTheSame(oldItem: TesterActivityItemDataType, newItem: TesterActivityItemDataType) = oldItem == newItem
    }
}
