package io.test.android.data.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * optionsTitle and actionText are string resource ids; 0 keeps the dialog layout's own text.
 */
@Parcelize
data class ChooserInfo(
    val id: String = "",
    val optionType: ChooserOptionType = ChooserOptionType.DEVICES,
    val logoUrl: String = "",
    val categoryIconName: String = "",
    val companyName: String = "",
    val testTitle: String = "",
    val options: List<OptionData> = emptyList(),
    val invitedDeviceId: String = "",
    var optionsTitle: Int = 0,
    var actionText: Int = 0
) : Parcelable {
    val optionsEmpty: Boolean get() = options.isEmpty()

    /** A device choice the invitation already fixes (invitedDeviceId) needs no dialog. */
    val canAcceptImmediately: Boolean
        get() = optionType == ChooserOptionType.DEVICES && invitedDeviceId.isNotBlank()
}
