/*
 * Payment testing's title and description, read from the API info.
 */
package io.test.android.data.model

import io.test.android.api.response.PaymentTestingDetailsInfo

data class PaymentTestingDetailsData(
    val title: String = "",
    val description: String = ""
) {
    /**
     * Null info or fields become empty strings.
     */
    constructor(info: PaymentTestingDetailsInfo?) : this(
        title = info?.title.orEmpty(),
        description = info?.description.orEmpty()
    )
}
