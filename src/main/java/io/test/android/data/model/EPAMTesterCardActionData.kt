/*
 * Builds a tester card action from a possibly null response: null text and link become empty
 * strings, and findType resolves the action type.
 */
package io.test.android.data.model

import io.test.android.api.response.EPAMTesterCardActionInfo

data class EPAMTesterCardActionData(
    val actionText: String = "",
    val externalUrl: String = "",
    val actionType: EPAMTesterCardActionType = EPAMTesterCardActionType.SECONDARY,
) {
    constructor(info: EPAMTesterCardActionInfo?) : this(
        actionText = info?.actionText.orEmpty(),
        externalUrl = info?.externalLink.orEmpty(),
        actionType = EPAMTesterCardActionType.findType(info?.actionType),
    )
}
