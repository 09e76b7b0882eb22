package io.test.android.api.request

import com.squareup.moshi.Json

/**
 * Sent as the body and read back as the reply of submitTesterReadConfirmation.
 */
data class TestReadConfirmationData(
    @Json(name = "tester_read_confirmation") val testerReadConfirmation: TesterReadConfirmation? = null
)
