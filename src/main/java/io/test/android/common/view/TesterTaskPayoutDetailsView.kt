/*
 * Shows a tester's payout breakdown: totals in a TotalPayoutView, the contributions in a vertical
 * RecyclerView, and an empty message. setPayoutData pushes the contributions into a long-lived
 * adapter and sets each part's visibility. The adapter is attached to the RecyclerView only while
 * this view is in a window, but it keeps its data across detach and reattach.
 */
package io.test.android.common.view

import adapter.PayoutContributionsAdapter
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import io.test.android.databinding.ViewTesterTaskPayoutDetailsBinding
import io.test.android.data.model.TesterBillingData

class TesterTaskPayoutDetailsView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyle: Int = 0
) : LinearLayout(context, attributeSet, defStyle) {

    private val adapter = PayoutContributionsAdapter()
    private val binding = ViewTesterTaskPayoutDetailsBinding.inflate(LayoutInflater.from(context), this, true)

    init {
        binding.ownPayoutsRV.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
    }

    fun setPayoutData(payoutData: TesterBillingData, isMyPayoutsPage: Boolean = false) {
        adapter.setContributions(payoutData.contributions)
        binding.totalPayoutView.bindTotals(payoutData)
        // The empty message appears only on the own-payouts page with no contributions. For
        // example, isMyPayoutsPage false with an empty list hides both the message and the list,
        // leaving only the totals.
        binding.noPayoutsTv.isVisible = isMyPayoutsPage && payoutData.contributions.isEmpty()
        binding.ownPayoutsRV.isVisible = payoutData.contributions.isNotEmpty()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Attaching here instead of in init means the RecyclerView is given the adapter only while
        // the view is in a window.
        binding.ownPayoutsRV.adapter = adapter
    }

    override fun onDetachedFromWindow() {
        // Clearing the adapter before super lets the RecyclerView release it on detach, while this
        // view still holds it to reattach later.
        binding.ownPayoutsRV.adapter = null
        super.onDetachedFromWindow()
    }
}
