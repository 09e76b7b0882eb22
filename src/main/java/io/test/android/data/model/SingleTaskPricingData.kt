/*
 * Converts a possibly null pricing response into a model with empty strings for absent fields.
 */
package io.test.android.data.model

import io.test.android.api.response.SingleTaskPricingInfo

data class SingleTaskPricingData (
    val type: String = "",
    val amount: String = "",
) {
    @SuppressWarnings("KotlinConstructor")
    constructor(info: SingleTaskPricingInfo?): this(
        type = info?.type ?: "",
        amount = info?.amount ?: "",
    )

    /**
     * Both type and amount must be non-blank.
     */
    fun isNotEmpty(): Boolean =
        type.isNotBlank() && amount.isNotBlank()
}
