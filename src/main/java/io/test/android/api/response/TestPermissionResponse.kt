/*
 * Wraps the permissions object of a JSON response, null when absent.
 */
package io.test.android.api.response

import com.squareup.moshi.Json

data class TestPermissionResponse(
    @Json(name = "permissions") val permissions: TestPermission? = null,
)
