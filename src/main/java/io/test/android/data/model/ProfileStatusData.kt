/*
 * Tester status flags from the API, read permissively. A missing banned flag means not banned, and
 * a missing terms flag means accepted; only an explicit false counts as not accepted.
 */
package io.test.android.data.model

import android.os.Parcelable
import io.test.android.api.response.TesterStatusResponse
import kotlinx.parcelize.Parcelize

@Parcelize
data class ProfileStatusData(
    val isBanned: Boolean = false,
    val termsAccepted: Boolean = true,
    val cirroBillingUrl: String = "",
) : Parcelable {
    constructor(info: TesterStatusResponse) : this(
        isBanned = info.banned == true,
        termsAccepted = info.termsAccepted != false,
        cirroBillingUrl = info.cirroBillingUrl.orEmpty(),
    )
}
