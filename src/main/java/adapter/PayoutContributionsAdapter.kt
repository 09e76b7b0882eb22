/*
 * Binds each billing item of a payout to one row. setContributions swaps in the whole list, and
 * each bound row copies the item's title, amount and status into its three text views.
 */
package adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import io.test.android.data.model.BillingItemData
import io.test.android.databinding.ItemPayoutContributionBinding

/** The contributions of a payout, one row each: title, amount and status. */
class PayoutContributionsAdapter : RecyclerView.Adapter<PayoutContributionsAdapter.ContributionViewHolder>() {

    class ContributionViewHolder(val binding: ItemPayoutContributionBinding) : RecyclerView.ViewHolder(binding.root)

    private var contributions: List<BillingItemData> = emptyList()

    fun setContributions(list: List<BillingItemData>) {
        contributions = list
        /**
         * Every row is redrawn, since the new list may differ from the old one at any position.
         */
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ContributionViewHolder(ItemPayoutContributionBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: ContributionViewHolder, position: Int) {
        val contribution = contributions[position]
        holder.binding.titleTv.text = contribution.title
        holder.binding.amountTv.text = contribution.amount
        holder.binding.statusTv.text = contribution.status
    }

    override fun getItemCount() = contributions.size
}
