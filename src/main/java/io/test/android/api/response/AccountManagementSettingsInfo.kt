/*
 * Models the account-management settings reply as nested Moshi-mapped data classes, with every
 * field nullable and defaulting to null.
 */
package io.test.android.api.response

import com.squareup.moshi.Json

/** The account-management settings: the paid-tests subscription and the delete-account link. */
data class AccountManagementSettingsInfo(
    @Json(name = "header") val header: String? = null,
    @Json(name = "paid_tests") val paidTests: PaidTestsInfo? = null,
    @Json(name = "delete_account_label") val deleteAccountLabel: String? = null,
) {
    /**
     * The paid-tests setting. Its enabled field is a nullable Boolean, so null (not sent) is a
     * different value from false.
     */
    data class PaidTestsInfo(
        @Json(name = "label") val label: String? = null,
        @Json(name = "description") val description: String? = null,
        @Json(name = "enabled") val enabled: Boolean? = null,
    )
}
