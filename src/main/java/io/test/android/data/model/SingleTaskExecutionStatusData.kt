/*
 * Maps a possibly null status response into a typed status plus label; an unknown or missing key
 * becomes NONE and a missing label an empty string.
 */
package io.test.android.data.model

import io.test.android.api.response.SingleTaskExecutionStatusInfo

data class SingleTaskExecutionStatusData (
    val status: SingleTaskExecutionStatusType = SingleTaskExecutionStatusType.NONE,
    val label: String = "",
) {
    @SuppressWarnings("KotlinConstructor")
    constructor(info: SingleTaskExecutionStatusInfo?): this(
        status = SingleTaskExecutionStatusType.findStatusType(info?.key),
        label = info?.label ?: ""
    )
}
