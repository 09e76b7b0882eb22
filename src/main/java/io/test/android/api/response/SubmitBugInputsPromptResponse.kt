/*
 * Both promptInput and its id are non-null. When absent they default to an empty PromptInputInfo
 * and an empty string.
 */
package io.test.android.api.response

import com.squareup.moshi.Json

data class SubmitBugInputsPromptResponse(
    @Json(name = "prompt_input") val promptInput: PromptInputInfo = PromptInputInfo()
)

data class PromptInputInfo(@Json(name = "id") val id: String = "")
