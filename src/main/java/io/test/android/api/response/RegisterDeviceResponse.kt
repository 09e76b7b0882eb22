/*
 * Wraps the registered_device object of a JSON response, null when absent.
 */
package io.test.android.api.response

import com.squareup.moshi.Json

data class RegisterDeviceResponse(@Json(name = "registered_device") val registeredDevice: RegisteredDeviceInfo? = null)
