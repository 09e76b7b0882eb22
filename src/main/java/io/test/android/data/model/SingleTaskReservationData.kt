/*
 * Converts a possibly null reservation response into a model with empty strings for absent text.
 */
package io.test.android.data.model

import io.test.android.api.response.SingleTaskReservationInfo

data class SingleTaskReservationData (
    val id: String = "",
    val executeBefore: String = "",
    val testerReadConfirmed: Boolean = false,
) {
    /**
     * A null info or a null flag both give testerReadConfirmed false.
     */
    @SuppressWarnings("KotlinConstructor")
    constructor(info: SingleTaskReservationInfo?): this(
        id = info?.id ?: "",
        executeBefore = info?.executeBefore ?: "",
        testerReadConfirmed = info?.testerReadConfirmed == true
    )

    fun isNotEmpty(): Boolean =
        id.isNotBlank()
}
