/*
 * Builds a non-null task execution model from a possibly null response, turning each missing field
 * into an empty string and parsing the status through its own model.
 */
package io.test.android.data.model

import io.test.android.api.response.SingleTaskExecutionInfo

data class SingleTaskExecutionData (
    val id: String = "",
    val comment: String = "",
    val timeLeft: String = "",
    val status: SingleTaskExecutionStatusData = SingleTaskExecutionStatusData(),
) {
    @SuppressWarnings("KotlinConstructor")
    constructor(info: SingleTaskExecutionInfo?): this(
        id = info?.id ?: "",
        comment = info?.comment ?: "",
        timeLeft = info?.timeLeft ?: "",
        status = SingleTaskExecutionStatusData(info?.status),
    )

    fun isBlocked(): Boolean =
        status.status == SingleTaskExecutionStatusType.BLOCKED

    /**
     * Whitespace-only ids count as empty.
     */
    fun isNotEmpty(): Boolean =
        id.isNotBlank()
}
