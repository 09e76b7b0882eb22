/*
 * Wraps a TestSession under the JSON key "test_session" for sending.
 */
package io.test.android.api.request

import com.squareup.moshi.Json
import io.test.android.api.response.TestSession

data class TestSessionRequest(
    @Json(name = "test_session") val testSession: TestSession
)
