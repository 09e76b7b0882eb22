/*
 * Builds from a nullable info, turning each mandatory item's key into a profile section item type
 * and leaving missing texts blank.
 */
package io.test.android.data.model

import io.test.android.api.response.TesterProfileMandatoryInfo

/**
 * The profile items the tester must still fill in.
 */
data class TesterProfileMandatoryData(
    val title: String = "",
    val description: String = "",
    val mandatoryItems: List<MandatoryItem> = emptyList()
) {
    data class MandatoryItem(
        val title: String = "",
        val profileItemType: ProfileStrengthSectionItemType = ProfileStrengthSectionItemType.NONE,
        val externalLink: String = ""
    )

    constructor(info: TesterProfileMandatoryInfo?) : this(
        title = info?.title.orEmpty(),
        description = info?.description.orEmpty(),
        mandatoryItems = info?.mandatoryItems.orEmpty().map {
            MandatoryItem(
                title = it.title.orEmpty(),
                profileItemType = ProfileStrengthSectionItemType.getSectionItemType(it.key),
                externalLink = it.externalLink.orEmpty()
            )
        }
    )

    /**
     * The title and description alone don't count; with no items there is nothing to show.
     */
    fun isNotEmpty(): Boolean = mandatoryItems.isNotEmpty()
}
