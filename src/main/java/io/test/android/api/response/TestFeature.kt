/*
 * Parses one feature of a test cycle: its texts, a payout string, flags, enabled bug type names,
 * user stories, bugs and testing results.
 */
package io.test.android.api.response

import com.squareup.moshi.Json
import io.test.android.data.model.BugItem

/**
 * Bugs are parsed straight into the app model BugItem rather than into a response type. Every
 * property is nullable, and the two is-prefixed flags map to the tester_read_confirmation_present
 * and user_story_testing_allowed keys.
 */
data class TestFeature(
    @Json(name = "id") val id: String? = null,
    @Json(name = "feature_id") val featureId: String? = null,
    @Json(name = "title") val title: String? = null,
    @Json(name = "how_to_find") val howToFind: String? = null,
    @Json(name = "description") val description: String? = null,
    @Json(name = "test_case_payout") val testCasePayout: String? = null,
    @Json(name = "tester_read_confirmation_present") val isReadConfirmationPresent: Boolean? = null,
    @Json(name = "user_story_testing_allowed") val isUserStoryTestingAllowed: Boolean? = null,
    @Json(name = "enabled_bug_types") val enabledBugTypes: List<String>? = null,
    @Json(name = "user_stories") val userStories: List<UserStoryResponse>? = null,
    @Json(name = "bugs") val bugs: List<BugItem>? = null,
    @Json(name = "testing_results") val testingResults: TestingResultsInfo? = null,
    @Json(name = "user_stories_configured") val storiesConfigured: Boolean? = null,
)
