package io.test.android.api.response

import com.squareup.moshi.Json

data class TesterInvitationInfo(
    @Json(name = "id") val id: String? = null,
    @Json(name = "title") val title: String? = null,
    @Json(name = "test_cycle_id") val testCycleId: String? = null,
    @Json(name = "test_type") val testType: String? = null,
)
