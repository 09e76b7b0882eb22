/*
 * Lists devices as checkboxes, each followed by a container of browser checkboxes that is shown
 * only while the device is selected. Device selection lives in selectedIds, and expandedId holds
 * the most recently checked device so that single-expand mode can show one browser list. Ticking a
 * device rebinds the whole list and calls the listener. Ticking a browser replaces that device
 * with a copy whose browser flag has changed, which selectedDevices then reports.
 */
package devices

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.CheckBox
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import io.test.android.data.model.DeviceData
import io.test.android.databinding.ItemDeviceBrowsersBinding

/**
 * Devices to choose, each with its browsers. A chosen device opens its browser list; with single
 * expand only the last chosen device stays open.
 */
class DeviceAdapter : RecyclerView.Adapter<DeviceAdapter.DeviceViewHolder>() {

    class DeviceViewHolder(val binding: ItemDeviceBrowsersBinding) : RecyclerView.ViewHolder(binding.root)

    private var items: List<DeviceData> = emptyList()
    private val selectedIds = linkedSetOf<String>()
    private var expandedId: String? = null
    private var singleExpand = false
    private var onSelectionChanged: () -> Unit = {}

    /** The chosen devices, each with its browsers marked selected or not. */
    val selectedDevices: List<DeviceData>
        get() = items.filter { it.id in selectedIds }

    fun setSingleExpand(singleExpand: Boolean) {
        this.singleExpand = singleExpand
    }

    fun setItems(items: List<DeviceData>) {
        this.items = items
        // Keeps only selections whose device is still listed: selected {a, b} with new items a and
        // c leaves {a}.
        selectedIds.retainAll(items.map { it.id }.toSet())
        notifyDataSetChanged()
    }

    fun setOnSelectionChangedListener(listener: () -> Unit) {
        onSelectionChanged = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        DeviceViewHolder(ItemDeviceBrowsersBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: DeviceViewHolder, position: Int) {
        val device = items[position]
        with(holder.binding) {
            // The listener is cleared first so that setting isChecked on a recycled row does not
            // fire the handler of the device it showed before.
            deviceCb.setOnCheckedChangeListener(null)
            deviceCb.text = device.name
            deviceCb.isChecked = device.id in selectedIds
            deviceCb.setOnCheckedChangeListener { _, checked ->
                if (checked) selectedIds += device.id else selectedIds -= device.id
                // Checking makes this device the expanded one. Unchecking the expanded device
                // clears expandedId, while unchecking any other device leaves it as it was.
                expandedId = if (checked) device.id else expandedId.takeIf { it != device.id }
                notifyDataSetChanged()
                onSelectionChanged()
            }
            browsersContainer.removeAllViews()
            // For example, with single expand on and devices a and b both checked, b last, only
            // b's browsers are visible; with it off, both lists show.
            browsersContainer.isVisible = device.id in selectedIds && (!singleExpand || expandedId == device.id)
            device.browsers.forEachIndexed { index, browser ->
                browsersContainer.addView(CheckBox(root.context).apply {
                    text = browser.name
                    isChecked = browser.selected
                    setOnCheckedChangeListener { _, checked -> setBrowserSelected(device.id, index, checked) }
                })
            }
        }
    }

    /**
     * DeviceData is replaced by a copy rather than changed in place, and the row is not rebound
     * because its checkbox already shows the new state.
     */
    private fun setBrowserSelected(deviceId: String, index: Int, selected: Boolean) {
        items = items.map { device ->
            if (device.id != deviceId) device
            else device.copy(browsers = device.browsers.mapIndexed { i, b -> if (i == index) b.copy(selected = selected) else b })
        }
        onSelectionChanged()
    }

    override fun getItemCount() = items.size
}
