/*
 * Parses a test cycle's details from JSON, including its environment, feedback card, feature list
 * and free-text goal, scope and requirement strings.
 */
package io.test.android.api.response

import com.squareup.moshi.Json

/**
 * All sixteen properties are nullable with null defaults, so a key missing from the JSON leaves
 * null. The three enabled or required flags are nullable Booleans, so callers can tell null apart
 * from false.
 */
data class TestCycleInfo(
    @Json(name = "id") val id: String? = null,
    @Json(name = "title") val title: String? = null,
    @Json(name = "test_type") val testType: String? = null,
    @Json(name = "category_label") val categoryLabel: String? = null,
    @Json(name = "status") val status: String? = null,
    @Json(name = "status_date") val statusDate: String? = null,
    @Json(name = "current_language") val currentLanguage: String? = null,
    @Json(name = "customer_test_environment") val customerTestEnvironment: EnvironmentTestInfo? = null,
    @Json(name = "activity_sessions_enabled") val activitySessionsEnabled: Boolean? = null,
    @Json(name = "custom_reports_enabled") val customReportsEnabled: Boolean? = null,
    @Json(name = "feature_reading_required") val featureReadingRequired: Boolean? = null,
    @Json(name = "feedback_card") val feedbackCard: FeedbackCardInfo? = null,
    @Json(name = "test_features") val testFeatures: List<TestFeature>? = null,
    @Json(name = "goal") val goal: String? = null,
    @Json(name = "out_of_scope") val outOfScope: String? = null,
    @Json(name = "additional_requirements") val additionalRequirements: String? = null,
)
