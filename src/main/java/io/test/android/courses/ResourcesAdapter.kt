/*
 * Shows the resources set through setResources as titled rows. A tap on a row goes to Listener:
 * images go by URL to onImageClicked, and every other item goes with its clicked view to
 * onItemClicked.
 */
package io.test.android.courses

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.RecyclerView
import io.test.android.data.model.StepsSubItem
import io.test.android.databinding.ItemCourseResourceBinding
import items.CourseItem

/** A course task's resources: an image opens full screen, anything else goes to the host. */
class ResourcesAdapter(
    private val lifecycle: Lifecycle,
    private val listener: Listener
) : RecyclerView.Adapter<ResourcesAdapter.ViewHolder>() {

    interface Listener {
        fun onRefresh()
        fun onImageClicked(imageUrl: String)
        fun onItemClicked(view: View, item: CourseItem?)
        fun onStepChecked(step: StepsSubItem, index: Int, isChecked: Boolean)
        fun onSubItemSelected(itemId: Int)
        fun onRangeChanged(start: Int, end: Int)
        fun hideSheet()
    }

    class ViewHolder(val binding: ItemCourseResourceBinding) : RecyclerView.ViewHolder(binding.root)

    private var resources: List<CourseItem> = emptyList()

    /**
     * The list is replaced whole and every row is redrawn.
     */
    fun setResources(list: List<CourseItem>) {
        resources = list
        notifyDataSetChanged()
    }

    override fun getItemCount() = resources.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(ItemCourseResourceBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = resources[position]
        holder.binding.resourceTitleTv.text = item.title
        // item.isImage decides the route. Only the URL is passed for an image, while other items
        // pass both the view and the item.
        holder.binding.root.setOnClickListener { view ->
            if (item.isImage) listener.onImageClicked(item.url) else listener.onItemClicked(view, item)
        }
    }
}
