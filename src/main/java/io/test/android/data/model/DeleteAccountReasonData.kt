package io.test.android.data.model

import io.test.android.api.response.DeleteAccountReasonsResponse

/** A reason for leaving that the tester can tick before deleting the account. */
data class DeleteAccountReasonData(
    val reasonKey: String = "",
    val label: String = "",
    val selected: Boolean = false,
) {
    constructor(response: DeleteAccountReasonsResponse) : this(response.key.orEmpty(), response.label.orEmpty())
}
