package io.test.android.data.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * A device (model, category and operating system) with the browsers to use on it.
 */
@Parcelize
data class RequirementData(
    val deviceId: String = "",
    val device: Item = Item(),
    val category: Item = Item(),
    val operatingSystem: Item = Item(),
    val osNameText: String = "",
    val browsers: List<BrowserData> = emptyList()
) : Parcelable {

    @Parcelize
    data class Item(val name: String = "", val key: String = "") : Parcelable

    /** Drawable name built from the category and OS keys, e.g. "ic_devices_phone_android". */
    val deviceIconName: String get() = "ic_devices_${category.key}_${operatingSystem.key}"

    val deviceCategoryTypeName: String get() = category.name
}
