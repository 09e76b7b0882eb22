/*
 * Holds one non-null test session, a default TestSession when absent.
 */
package io.test.android.api.response

import com.squareup.moshi.Json

data class TestSessionResponse(
    @Json(name = "test_session") val testSession: TestSession = TestSession(),
)
