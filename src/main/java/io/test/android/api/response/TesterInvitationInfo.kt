/*
 * Parses one tester invitation: ids, title, type, status, access flag, chosen and available
 * languages, the invited device id, device options and the full test cycle.
 */
package io.test.android.api.response

import com.squareup.moshi.Json
import io.test.android.data.model.OptionData

/**
 * Every property is nullable with a null default. A missing key, such as an absent test_cycle,
 * therefore leaves null rather than an empty object.
 */
data class TesterInvitationInfo(
    @Json(name = "id") val id: String? = null,
    @Json(name = "title") val title: String? = null,
    @Json(name = "test_cycle_id") val testCycleId: String? = null,
    @Json(name = "test_type") val testType: String? = null,
    // The invitation's details: the devices with seats left, the access and the cycle.
    @Json(name = "status") val status: String? = null,
    @Json(name = "has_access") val hasAccess: Boolean? = null,
    @Json(name = "test_language") val testLanguage: String? = null,
    @Json(name = "available_languages") val availableLanguages: List<LanguageResponse>? = null,
    @Json(name = "invited_device_id") val invitedDeviceId: String? = null,
    @Json(name = "devices") val devices: List<OptionData>? = null,
    @Json(name = "test_cycle") val testCycle: TestCycleInfo? = null,
)
