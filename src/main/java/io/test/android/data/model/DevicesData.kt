/*
 * Parcelable wrapper that holds one device requirement, empty by default.
 */
package io.test.android.data.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class DevicesData(val requirement: RequirementData = RequirementData()) : Parcelable
