package io.test.android.data.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * One frequency of a delivery option; enabled marks the chosen one.
 */
@Parcelize
data class NotificationFrequencyData(
    val name: String = "",
    val label: String = "",
    val enabled: Boolean = false
) : Parcelable
