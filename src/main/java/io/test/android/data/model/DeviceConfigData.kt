package io.test.android.data.model

/**
 * The device, OS version and browsers a tester registers.
 */
data class DeviceConfigData(
    val deviceId: String = "",
    val operatingSystemVersionId: String = "",
    val browserIds: List<String> = emptyList()
)
