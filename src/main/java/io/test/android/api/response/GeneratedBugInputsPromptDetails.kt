/*
 * Carries only the prompt input id, which is read from the JSON key id.
 */
package io.test.android.api.response

import com.squareup.moshi.Json

data class GeneratedBugInputsPromptDetails(
    @Json(name = "id") val promptInputId: String? = null,
)
