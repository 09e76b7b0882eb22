package io.test.android.api.request

import com.squareup.moshi.Json

/**
 * Invitation data to accept object
 * @param deviceId device id
 * @param acceptTerms is "accept terms and conditions" option checked
 */
data class InvitationDataToAccept(
    @Json(name = "device_id")
    val deviceId: String,
    @Json(name = "terms")
    val acceptTerms: Boolean
)
