/*
 * Shows device cards through a ListAdapter. Its DIFF callback matches items by the requirement's
 * deviceId and compares their contents by equality. Each bound card gets its device and a tap
 * listener that hands that same device on.
 */
package adapters

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import io.test.android.common.view.DeviceItemView
import io.test.android.data.model.DevicesData

/** Device cards; a tap hands the device to the click listener. */
class DevicesAdapter : ListAdapter<DevicesData, DevicesAdapter.DeviceViewHolder>(DIFF) {

    class DeviceViewHolder(val view: DeviceItemView) : RecyclerView.ViewHolder(view)

    private var onItemClick: (DevicesData) -> Unit = {}

    fun setStableIds(stableIds: Boolean) = setHasStableIds(stableIds)

    fun setOnItemClick(listener: (DevicesData) -> Unit) {
        onItemClick = listener
    }

    /**
     * This id is only read once setStableIds(true) has been called. It is derived from the same
     * deviceId that DIFF matches items on.
     */
    override fun getItemId(position: Int): Long = getItem(position).requirement.deviceId.hashCode().toLong()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = DeviceViewHolder(
        DeviceItemView(parent.context).apply {
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    )

    override fun onBindViewHolder(holder: DeviceViewHolder, position: Int) {
        val device = getItem(position)
        holder.view.bind(device, isProductionDevice = true)
        // The listener is set again on every bind, so a recycled card reports the device it shows
        // now.
        holder.view.setOnClickListener { onItemClick(device) }
    }

    private companion object {
        val DIFF = object : DiffUtil.ItemCallback<DevicesData>() {
            override fun areItemsTheSame(oldItem: DevicesData, newItem: DevicesData) =
                oldItem.requirement.deviceId == newItem.requirement.deviceId
            override fun areContentsTheSame(oldItem: DevicesData, newItem: DevicesData) = oldItem == newItem
        }
    }
}
