/*
 * Builds a tester card from a possibly null response, keeping the order of its actions; a null
 * title, description or action list becomes an empty value.
 */
package io.test.android.data.model

import io.test.android.api.response.EPAMTesterCardInfo

data class EPAMTesterCardData(
    val title: String = "",
    val description: String = "",
    val testerActions: List<EPAMTesterCardActionData> = emptyList(),
) {
    /**
     * Checks the actions alone, so a card with a title but no actions counts as empty.
     */
    val isNotEmpty: Boolean
        get() = testerActions.isNotEmpty()

    constructor(info: EPAMTesterCardInfo?) : this(
        title = info?.title.orEmpty(),
        description = info?.description.orEmpty(),
        testerActions = info?.actions?.map { EPAMTesterCardActionData(it) }.orEmpty(),
    )
}
