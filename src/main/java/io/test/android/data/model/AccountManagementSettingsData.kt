/*
 * Flattens AccountManagementSettingsInfo into non-null fields for the account-management screen.
 */
package io.test.android.data.model

import io.test.android.api.response.AccountManagementSettingsInfo

/** The account-management screen's data: the paid-tests toggle and the delete-account link text. */
data class AccountManagementSettingsData(
    val header: String = "",
    val paidTestsLabel: String = "",
    val paidTestsDescription: String = "",
    val paidTestsEnabled: Boolean = false,
    val deleteAccountLabel: String = "",
) {
    /**
     * A null info or a null paidTests block yields empty strings and false, so the screen gets the
     * blank defaults instead of nulls.
     */
    constructor(info: AccountManagementSettingsInfo?) : this(
        header = info?.header.orEmpty(),
        paidTestsLabel = info?.paidTests?.label.orEmpty(),
        paidTestsDescription = info?.paidTests?.description.orEmpty(),
        paidTestsEnabled = info?.paidTests?.enabled ?: false,
        deleteAccountLabel = info?.deleteAccountLabel.orEmpty(),
    )
}
