/*
 * A RecyclerView adapter that shows the names of OS versions and has one optional click callback.
 * setOsVersions replaces the adapter's own list and redraws every row. Each bind attaches a click
 * listener that reads the item back from that list by index and hands it to the callback.
 */
package app.osversion

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import io.test.android.data.model.OperatingSystemVersionData
import io.test.android.databinding.OsVersionItemBinding

class OsVersionAdapter : RecyclerView.Adapter<OsVersionAdapter.OsVersionViewHolder>() {
    /**
     * The adapter keeps its own list, so later changes to the list a caller passed in do not alter
     * the rows shown.
     */
    private val osVersions: MutableList<OperatingSystemVersionData> = mutableListOf()

    /**
     * While this is null, row clicks do nothing.
     */
    private var onItemClickListener: ((OperatingSystemVersionData) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OsVersionViewHolder {
        // Passing false for attach lets RecyclerView add the inflated row itself.
        return OsVersionViewHolder(
            binding = OsVersionItemBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: OsVersionViewHolder, position: Int) {
        holder.bindOsVersion(osVersions[position])
        // The listener captures the position given to this bind, and handleItemClick uses it as an
        // index into osVersions.
        holder.itemView.setOnClickListener {
            handleItemClick(position, it)
        }
    }

    private fun handleItemClick(position: Int, it: View?) {
        // The callback is read when the click happens, so a listener set after binding still takes
        // effect.
        onItemClickListener?.let {
            val clickedItem = osVersions[position]
            it(clickedItem)
        }
    }

    override fun getItemCount(): Int = osVersions.size

    fun setOsVersions(osVersions: List<OperatingSystemVersionData>) {
        this.osVersions.clear()
        this.osVersions.addAll(osVersions)
        // This rebinds all rows, because the change is not reported as specific insertions or
        // removals.
        notifyDataSetChanged()
    }

    fun setOnItemClickListener(listener: ((OperatingSystemVersionData) -> Unit)?) {
        onItemClickListener = listener
    }

    class OsVersionViewHolder(private val binding: OsVersionItemBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bindOsVersion(osVersion: OperatingSystemVersionData) {
            binding.osVersionName.text = osVersion.name
        }

    }
}
