package io.test.android.api.response

import com.squareup.moshi.Json

/**
 * API response carrying a single custom task.
 *
 * @property singleTask The custom task from the `custom_task` field, null when absent
 */
data class GetSingleTaskResponse(
    @Json(name = "custom_task")
    val singleTask: CustomSingleTaskInfo? = null
)
