package io.test.android.data.model

import android.os.Parcelable
import androidx.annotation.DrawableRes
import kotlinx.parcelize.Parcelize

/** One feature of the "what's new" announcement: its texts, its icon and its call-to-action label. */
@Parcelize
data class FeatureIncrementData(
    val title: String,
    val subtitle: String,
    val cta: String,
    @DrawableRes val iconResId: Int,
    val type: FeatureIncrementType
) : Parcelable
