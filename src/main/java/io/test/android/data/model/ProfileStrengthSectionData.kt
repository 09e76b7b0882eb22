/*
 * Maps a possibly null section info into a display model, defaulting to empty text, the OPTIONAL
 * type and an empty item list.
 */
package io.test.android.data.model

import io.test.android.api.response.ProfileStrengthSectionInfo

data class ProfileStrengthSectionData(
    val sectionHeader: String = "",
    val sectionType: ProfileStrengthSectionType = ProfileStrengthSectionType.OPTIONAL,
    val sectionItems: List<ProfileStrengthSectionItemData> = listOf()
) {
    /**
     * Each item info is converted through the item model's own info constructor.
     */
    constructor(info: ProfileStrengthSectionInfo?) : this(
        sectionHeader = info?.title ?: "",
        sectionType = ProfileStrengthSectionType.getSectionType(info?.type),
        sectionItems = info?.sectionItems?.map { ProfileStrengthSectionItemData(it) } ?: listOf()
    )
}
