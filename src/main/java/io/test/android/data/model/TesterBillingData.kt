package io.test.android.data.model

import io.test.android.api.response.TesterBillingDetailsResponse

/** The tester's billing: status and amount, the Cirro account's link and the bills. */
data class TesterBillingData(
    val status: String = "",
    val amount: String = "",
    val description: String = "",
    val cirroUrl: String = "",
    val bills: List<BillingItemData> = emptyList(),
) {
    constructor(response: TesterBillingDetailsResponse) : this(
        status = response.status.orEmpty(),
        amount = response.amount.orEmpty(),
        description = response.description.orEmpty(),
        cirroUrl = response.cirroUrl.orEmpty(),
        bills = response.bills.orEmpty().map { BillingItemData(it) },
    )

    /** The payout views' name for the bills: the same list. */
    val contributions: List<BillingItemData> get() = bills

    /** Nothing loaded yet: no status. */
    fun isNotEmpty(): Boolean = status.isNotBlank()
}

/** One bill, with the test activity it pays for. */
data class BillingItemData(
    val id: String = "",
    val title: String = "",
    val amount: String = "",
    val status: String = "",
    val activity: BillingActivityData = BillingActivityData(),
) {
    constructor(info: TesterBillingDetailsResponse.BillInfo) : this(
        id = info.id.orEmpty(),
        title = info.title.orEmpty(),
        amount = info.amount.orEmpty(),
        status = info.status.orEmpty(),
        activity = BillingActivityData(
            createdAt = info.activity?.createdAt.orEmpty(),
            testCycleId = info.activity?.testCycleId.orEmpty(),
            invitationId = info.activity?.invitationId.orEmpty(),
            testCategory = TestCycleCategory.findCategoryType(info.activity?.testCategory),
        ),
    )
}

data class BillingActivityData(
    val createdAt: String = "",
    val testCycleId: String = "",
    val invitationId: String = "",
    val testCategory: TestCycleCategory = TestCycleCategory.NONE,
)
