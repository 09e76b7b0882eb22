/*
 * Learning activity card mapped from the API together with its completion conditions. Null texts
 * become empty and null flags become false.
 */
package io.test.android.data.model

import io.test.android.api.response.LearningActivityInfo

data class LearningActivityData(
    val title: String = "",
    val label: String = "",
    val iconUrl: String = "",
    val externalLink: String = "",
    val isCompleted: Boolean = false,
    val conditionsDescription: String = "",
    val conditionItems: List<ConditionItem> = emptyList()
) {
    /**
     * One condition toward completing the activity, and whether it is met.
     */
    data class ConditionItem(val completed: Boolean = false, val description: String = "")

    constructor(info: LearningActivityInfo?) : this(
        title = info?.title.orEmpty(),
        label = info?.label.orEmpty(),
        iconUrl = info?.iconUrl.orEmpty(),
        externalLink = info?.externalLink.orEmpty(),
        isCompleted = info?.completed == true,
        conditionsDescription = info?.conditionsDescription.orEmpty(),
        conditionItems = info?.conditions.orEmpty().map {
            ConditionItem(it.completed == true, it.description.orEmpty())
        }
    )

    /**
     * Only the title decides: an activity with a link or conditions but a blank title still counts
     * as empty.
     */
    fun isNotEmpty(): Boolean = title.isNotBlank()
}
