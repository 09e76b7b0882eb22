/*
 * Builds tester profile flags and status from a nullable invited-tester response, with false
 * defaults for both flags.
 */
package io.test.android.data.model

import io.test.android.api.response.InvitedTesterStatusInfo

data class TesterProfileAttributesData(
    val epam: Boolean = false,
    val campaign: Boolean = false,
    val testerStatus: TesterProfileStatus = TesterProfileStatus.UNKNOWN
) {

    constructor(info: InvitedTesterStatusInfo?) : this(
        epam = info?.epam ?: false,
        campaign = info?.campaign ?: false,
        testerStatus = TesterProfileStatus.findStatus(info?.statusType)
    )

    /**
     * True only for an onboarding tester in a campaign whose epam flag is false.
     */
    fun isCampaignOnboarding() = testerStatus == TesterProfileStatus.ONBOARDING && campaign && !epam
}
