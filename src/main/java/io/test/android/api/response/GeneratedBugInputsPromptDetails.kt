package io.test.android.api.response

import C7.e_2

data class GeneratedBugInputsPromptDetails(
    @e_2(name = "id") val promptInputId: String? = null,
)
