/*
 * Builds a campaign's details from its server info and pairs them with requirement types that
 * describe what the campaign still needs from the tester's profile. CampaignRequirement bundles an
 * action purpose string with string resources for a section's title, message, action and empty
 * state. Its two variants supply the devices or the languages and decide when they have nothing to
 * show.
 */
package io.test.android.data.model

import androidx.annotation.StringRes
import io.test.android.R
import io.test.android.api.response.TesterCampaignInfo

/** A campaign as its details screen shows it: status, requirements and the tester's past tests in it. */
data class TesterCampaignData(
    val id: String = "",
    val name: String = "",
    val logoUrl: String = "",
    val description: String = "",
    val isPending: Boolean = false,
    val isActive: Boolean = false,
    val shouldAddDevices: Boolean = false,
    val shouldAddLanguages: Boolean = false,
    val deviceConfigUrl: String = "",
    val languageConfigUrl: String = "",
    val requestedDevices: List<RequirementData> = emptyList(),
    val requestedLanguages: String = "",
    val pastTests: List<ActivityTestData> = emptyList(),
) {
    constructor(info: TesterCampaignInfo) : this(
        id = info.id.orEmpty(),
        name = info.name.orEmpty(),
        logoUrl = info.logoUrl.orEmpty(),
        description = info.description.orEmpty(),
        isPending = info.status == "pending",
        isActive = info.active == true,
        shouldAddDevices = info.missingDevices == true,
        shouldAddLanguages = info.missingLanguages == true,
        deviceConfigUrl = info.deviceConfigUrl.orEmpty(),
        languageConfigUrl = info.languageConfigUrl.orEmpty(),
        requestedDevices = info.requestedDevices.orEmpty().map { it.toData() },
        requestedLanguages = info.requestedLanguages.orEmpty().joinToString(", "),
        pastTests = info.pastTests.orEmpty().map { it.toData() },
    )

    /**
     * An empty id marks a campaign that is not loaded yet, as in the default instance.
     */
    fun isNotEmpty(): Boolean = id.isNotBlank()
}

/** What a campaign asks of the tester's profile, with the texts of its section and add notice. */
sealed class CampaignRequirement(
    val actionPurpose: String,
    @StringRes val titleId: Int,
    @StringRes val messageId: Int,
    @StringRes val actionId: Int,
    @StringRes val emptyStateMessageId: Int,
) {
    abstract fun isEmpty(): Boolean
}

data class MissingDeviceDetails(val devices: List<RequirementData>) : CampaignRequirement(
    "add_devices", R.string.header_campaign_devices, R.string.message_campaign_missing_devices,
    R.string.action_add_devices, R.string.message_campaign_no_devices,
) {
    override fun isEmpty() = devices.isEmpty()
}

data class MissingLanguageDetails(val languages: String) : CampaignRequirement(
    "add_languages", R.string.header_campaign_languages, R.string.message_campaign_missing_languages,
    R.string.action_add_languages, R.string.message_campaign_no_languages,
) {
    override fun isEmpty() = languages.isBlank()
}
