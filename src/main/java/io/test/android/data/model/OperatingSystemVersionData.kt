package io.test.android.data.model

/** One version of an operating system, to register a device with. */
data class OperatingSystemVersionData(val id: String = "", val name: String = "")
