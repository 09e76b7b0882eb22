/*
 * A feature under test: how to find it, its description, and its test case payout, kept as a
 * String rather than a number. It also says whether a tester read confirmation is present, lists
 * the enabled bug types as strings, and says whether user stories are configured.
 */
package io.test.android.api.response

import com.squareup.moshi.Json

data class Feature(
    @Json(name = "id") val id: String? = null,
    @Json(name = "title") val title: String? = null,
    @Json(name = "how_to_find") val howToFind: String? = null,
    @Json(name = "description") val description: String? = null,
    @Json(name = "test_case_payout") val testCasePayout: String? = null,
    @Json(name = "tester_read_confirmation_present") val testerReadConfirmationPresent: Boolean? = null,
    @Json(name = "enabled_bug_types") val enabledBugTypes: List<String>? = null,
    @Json(name = "user_stories_configured") val userStoriesConfigured: Boolean? = null,
)
