package io.test.android.api.response

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * API response carrying a single custom task.
 *
 * @property singleTask The custom task from the `custom_task` field, null when absent
 */
@Serializable
data class GetSingleTaskResponse(
    @SerialName("custom_task")
    val singleTask: CustomSingleTaskInfo? = null
)
