package io.test.android.api.response

import com.squareup.moshi.Json
import io.test.android.data.model.OptionData

/** A test invitation: the lists carry its title, its details the rest (devices with seats left, the cycle). */
data class TesterInvitationInfo(
    @Json(name = "title") val title: String? = null,
    @Json(name = "id") val id: String? = null,
    @Json(name = "status") val status: String? = null,
    @Json(name = "has_access") val hasAccess: Boolean? = null,
    @Json(name = "test_language") val testLanguage: String? = null,
    @Json(name = "available_languages") val availableLanguages: List<LanguageResponse>? = null,
    @Json(name = "invited_device_id") val invitedDeviceId: String? = null,
    @Json(name = "devices") val devices: List<OptionData>? = null,
    @Json(name = "test_cycle") val testCycle: TestCycleInfo? = null,
)
