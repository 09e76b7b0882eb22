/*
 * Shows the options as radio buttons and keeps the chosen key in selectedId. setItems replaces the
 * options and drops a choice whose key is no longer among them. A tap on a row makes its key the
 * choice, redraws every row so only that button is checked, then calls the selection listener.
 */
package adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import io.test.android.data.model.SingleJobsFilterSortByData
import io.test.android.databinding.ItemSystemOptionBinding

/** A single-choice list of options; selectedId is the key of the chosen one. */
class BrowserAdapter : RecyclerView.Adapter<BrowserAdapter.OptionViewHolder>() {

    class OptionViewHolder(val binding: ItemSystemOptionBinding) : RecyclerView.ViewHolder(binding.root)

    private var items: List<SingleJobsFilterSortByData> = emptyList()
    private var onSelectionChanged: () -> Unit = {}

    var selectedId: String? = null
        private set

    fun setItems(items: List<SingleJobsFilterSortByData>) {
        this.items = items
        // A choice left over from the old list is cleared, so selectedId is always either null or
        // the key of a listed option.
        if (items.none { it.key == selectedId }) selectedId = null
        notifyDataSetChanged()
    }

    fun setOnSelectionChangedListener(listener: () -> Unit) {
        onSelectionChanged = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        OptionViewHolder(ItemSystemOptionBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: OptionViewHolder, position: Int) {
        val item = items[position]
        with(holder.binding.optionRb) {
            text = item.name
            isChecked = item.key == selectedId
            setOnClickListener {
                selectedId = item.key
                notifyDataSetChanged()
                onSelectionChanged()
            }
        }
    }

    override fun getItemCount() = items.size
}
