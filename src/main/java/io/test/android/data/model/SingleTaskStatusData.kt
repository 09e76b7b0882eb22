/*
 * Maps a possibly null task status response to a typed status and label, defaulting to NONE and an
 * empty label.
 */
package io.test.android.data.model

import io.test.android.api.response.SingleTaskStatusInfo

data class SingleTaskStatusData (
    val status: SingleTaskStatusType = SingleTaskStatusType.NONE,
    val label: String = "",
) {
    @SuppressWarnings("KotlinConstructor")
    constructor(info: SingleTaskStatusInfo?): this(
        status = SingleTaskStatusType.findStatusType(info?.key),
        label = info?.label ?: ""
    )
}
