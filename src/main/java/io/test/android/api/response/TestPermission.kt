/*
 * Three non-null permission flags that default to false when their JSON key is missing.
 */
package io.test.android.api.response

import com.squareup.moshi.Json

data class TestPermission(
    @Json(name = "can_quit_test") val canQuitTest: Boolean = false,
    @Json(name = "can_create_session_report") val canCreateSessionReport: Boolean = false,
    @Json(name = "can_create_bug") val canCreateBug: Boolean = false,
)
