package app.devices

/** A device model found by the device search: the API's device configuration item. */
typealias Device = io.test.android.api.response.DeviceConfigInfo
