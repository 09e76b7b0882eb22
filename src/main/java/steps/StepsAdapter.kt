/*
 * Binds each step string to one inflated row, numbering it by adapter position.
 */
package steps

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import io.test.android.databinding.ItemBugStepBinding

/** A bug's steps to reproduce, numbered from 1. */
class StepsAdapter(private val steps: List<String>?) : RecyclerView.Adapter<StepsAdapter.StepViewHolder>() {

    class StepViewHolder(val binding: ItemBugStepBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        StepViewHolder(ItemBugStepBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: StepViewHolder, position: Int) {
        /**
         * Position 0 shows "1.", so the numbers start at one.
         */
        holder.binding.stepNumberTv.text = "${position + 1}."
        holder.binding.stepTextTv.text = steps.orEmpty()[position]
    }

    /**
     * A null list shows no rows, so onBindViewHolder is never asked to index it.
     */
    override fun getItemCount() = steps.orEmpty().size
}
