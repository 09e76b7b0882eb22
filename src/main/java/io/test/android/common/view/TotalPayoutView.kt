/*
 * Shows the total payout amount and its status from TesterBillingData in two text views.
 * TesterTaskPayoutDetailsView fills it through bindTotals every time it receives payout data.
 */
package io.test.android.common.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import io.test.android.databinding.ViewTotalPayoutBinding
import io.test.android.data.model.TesterBillingData

class TotalPayoutView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyle: Int = 0
) : LinearLayout(context, attributeSet, defStyle) {

    private val binding = ViewTotalPayoutBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Both values are copied into the text views unchanged, with no formatting here.
     */
    fun bindTotals(payoutData: TesterBillingData) {
        binding.amountTv.text = payoutData.amount
        binding.statusTv.text = payoutData.status
    }
}
