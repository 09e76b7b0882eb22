package io.test.android.data.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** The test cycle and feature a user story belongs to. */
@Parcelize
data class FeatureDetailsSubData(
    val testCycleId: String = "",
    val feature: String = ""
) : Parcelable
