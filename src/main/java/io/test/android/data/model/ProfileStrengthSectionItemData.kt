/*
 * Converts a possibly null item info into a display model, resolving its key to an item type and
 * mapping each condition through the condition model.
 */
package io.test.android.data.model

import io.test.android.api.response.ProfileStrengthSectionItemInfo

data class ProfileStrengthSectionItemData(
    val sectionItemType: ProfileStrengthSectionItemType = ProfileStrengthSectionItemType.NONE,
    val title: String = "",
    val description: String = "",
    val actionText: String = "",
    val iconUrl: String = "",
    val externalLink: String = "",
    val conditions: List<ProfileStrengthSectionItemConditionData> = listOf()
) {
    constructor(info: ProfileStrengthSectionItemInfo?) : this(
        sectionItemType = ProfileStrengthSectionItemType.getSectionItemType(info?.key),
        title = info?.title ?: "",
        description = info?.description ?: "",
        actionText = info?.actionText ?: "",
        iconUrl = info?.iconUrl ?: "",
        externalLink = info?.externalLink ?: "",
        conditions = info?.sectionItemConditions?.map { ProfileStrengthSectionItemConditionData(it) }
            ?: listOf()
    )
}
