/*
 * Converts the tester-levels response into lists of level and progress entries; missing lists
 * become empty and missing texts become blank.
 */
package io.test.android.data.model

import io.test.android.api.response.TesterLevelsResponse

/** The tester's levels, their progression towards the next one, and the academy's page on them. */
data class TesterCurrentLevelData(
    val levels: List<TesterLevelData> = emptyList(),
    val levelProgression: List<TesterLevelProgressData> = emptyList(),
    val academyUrl: String = "",
    val progressDescription: String = "",
) {
    constructor(response: TesterLevelsResponse) : this(
        levels = response.levels.orEmpty().map { TesterLevelData(it) },
        levelProgression = response.levelProgression.orEmpty().map { TesterLevelProgressData(it) },
        academyUrl = response.academyUrl.orEmpty(),
        progressDescription = response.progressDescription.orEmpty(),
    )

    /**
     * Only levels count here, so progression entries on their own still leave the data empty.
     */
    fun isNotEmpty(): Boolean = levels.isNotEmpty()
}
