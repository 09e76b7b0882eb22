package profile

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import io.test.android.data.model.DeleteAccountReasonData
import io.test.android.databinding.ItemDeleteAccountReasonBinding

/** The reasons for leaving, each with a check box; getItems() gives the ticked ones. */
class DeleteAccountAdapter : RecyclerView.Adapter<DeleteAccountAdapter.ViewHolder>() {
    private var items: List<DeleteAccountReasonData> = emptyList()

    class ViewHolder(val binding: ItemDeleteAccountReasonBinding) : RecyclerView.ViewHolder(binding.root)

    fun submitList(reasons: List<DeleteAccountReasonData>) {
        items = reasons
        notifyDataSetChanged()
    }

    fun getItems(): List<DeleteAccountReasonData> = items.filter { it.selected }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(ItemDeleteAccountReasonBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val reason = items[position]
        holder.binding.reason.setOnCheckedChangeListener(null)
        holder.binding.reason.text = reason.label
        holder.binding.reason.isChecked = reason.selected
        holder.binding.reason.setOnCheckedChangeListener { _, checked ->
            items = items.map { if (it.reasonKey == reason.reasonKey) it.copy(selected = checked) else it }
        }
    }
}
