/*
 * A non-null list of test sessions, empty when the key is absent.
 */
package io.test.android.api.response

import com.squareup.moshi.Json

data class TestSessionListResponse(
    @Json(name = "test_sessions") val testSessions: List<TestSession> = emptyList(),
)
