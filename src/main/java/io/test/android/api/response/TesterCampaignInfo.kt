/*
 * Parses a campaign with its texts, flags, config URLs, requested devices and languages, and past
 * tests. Its nested types have toData methods that turn them into app models with no nulls.
 * DeviceInfo builds a RequirementData from its category and operating system ItemInfo, and
 * PastTestInfo builds an ActivityTestData.
 */
package io.test.android.api.response

import com.squareup.moshi.Json
import io.test.android.data.model.ActivityTestData
import io.test.android.data.model.BrowserData
import io.test.android.data.model.RequirementData

/** A campaign: GET tester/v1/campaigns/{id}. */
data class TesterCampaignInfo(
    @Json(name = "id") val id: String? = null,
    @Json(name = "name") val name: String? = null,
    @Json(name = "logo_url") val logoUrl: String? = null,
    @Json(name = "description") val description: String? = null,
    @Json(name = "status") val status: String? = null,
    @Json(name = "active") val active: Boolean? = null,
    @Json(name = "missing_devices") val missingDevices: Boolean? = null,
    @Json(name = "missing_languages") val missingLanguages: Boolean? = null,
    @Json(name = "device_config_url") val deviceConfigUrl: String? = null,
    @Json(name = "language_config_url") val languageConfigUrl: String? = null,
    @Json(name = "requested_devices") val requestedDevices: List<DeviceInfo>? = null,
    @Json(name = "requested_languages") val requestedLanguages: List<String>? = null,
    @Json(name = "past_tests") val pastTests: List<PastTestInfo>? = null,
) {
    data class ItemInfo(@Json(name = "name") val name: String? = null, @Json(name = "key") val key: String? = null) {
        /**
         * Turns a missing name or key into an empty string, so no null from ItemInfo reaches
         * RequirementData.Item.
         */
        fun toData() = RequirementData.Item(name.orEmpty(), key.orEmpty())
    }

    data class DeviceInfo(
        @Json(name = "category") val category: ItemInfo? = null,
        @Json(name = "operating_system") val operatingSystem: ItemInfo? = null,
        @Json(name = "browsers") val browsers: List<String>? = null,
    ) {
        /**
         * A missing category or operating system falls back to RequirementData.Item() with its
         * default values. Each browser string becomes a BrowserData keyed by it, with its other
         * fields left at their defaults, and a null list gives no browsers.
         */
        fun toData() = RequirementData(
            category = category?.toData() ?: RequirementData.Item(),
            operatingSystem = operatingSystem?.toData() ?: RequirementData.Item(),
            browsers = browsers.orEmpty().map { BrowserData(key = it) },
        )
    }

    data class PastTestInfo(
        @Json(name = "id") val id: String? = null,
        @Json(name = "test_cycle_id") val testCycleId: String? = null,
        @Json(name = "title") val title: String? = null,
        @Json(name = "status") val status: String? = null,
        @Json(name = "company_name") val companyName: String? = null,
        @Json(name = "created_at") val createdAt: String? = null,
        @Json(name = "subtitle") val subtitle: String? = null,
        @Json(name = "icon_url") val iconUrl: String? = null,
        @Json(name = "icon") val icon: String? = null,
    ) {
        /**
         * Passes false as the first argument, then id, testCycleId, title and status positionally,
         * then names the icon, company, date and subtitle fields. Every null becomes an empty
         * string.
         */
        fun toData() = ActivityTestData(
            false, id.orEmpty(), testCycleId.orEmpty(), title.orEmpty(), status.orEmpty(),
            activityIconUrl = iconUrl.orEmpty(), activityIconId = icon.orEmpty(), testCompanyName = companyName.orEmpty(),
            activityCreationDate = createdAt.orEmpty(), activitySubTitle = subtitle.orEmpty(),
        )
    }
}
