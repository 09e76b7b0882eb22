/*
 * Flattens a nullable test cycle info into non-null fields. Strings default to empty, flags to
 * false and lists to empty; category and status go through their own lookups, and the feedback
 * card and test features are converted by their own constructors. Only the customer test
 * environment can stay null, when the info lacks it.
 */
package io.test.android.data.model

import io.test.android.api.response.TestCycleInfo

data class TestCycleData(
    val id: String = "",
    val title: String = "",
    val category: TestCycleCategory = TestCycleCategory.NONE,
    val categoryLabel: String = "",
    val status: TestCycleStatus = TestCycleStatus.NONE,
    val statusDate: String = "",
    val currentLanguage: String = "",
    val customerTestEnvironment: EnvironmentTestData? = null,
    val activitySessionsEnabled: Boolean = false,
    val customReportsEnabled: Boolean = false,
    val featureReadingRequired: Boolean = false,
    val feedbackCard: FeedbackCardData = FeedbackCardData(),
    val testFeatures: List<TestFeatureData> = emptyList(),
    val goal: String = "",
    val outOfScope: String = "",
    val additionalRequirements: String = ""
) {
    constructor(info: TestCycleInfo?) : this(
        id = info?.id.orEmpty(),
        title = info?.title.orEmpty(),
        category = TestCycleCategory.findCategoryType(info?.testType),
        categoryLabel = info?.categoryLabel.orEmpty(),
        status = TestCycleStatus.findStatusType(info?.status),
        statusDate = info?.statusDate.orEmpty(),
        currentLanguage = info?.currentLanguage.orEmpty(),
        customerTestEnvironment = info?.customerTestEnvironment?.let { EnvironmentTestData(it) },
        activitySessionsEnabled = info?.activitySessionsEnabled ?: false,
        customReportsEnabled = info?.customReportsEnabled ?: false,
        featureReadingRequired = info?.featureReadingRequired ?: false,
        feedbackCard = FeedbackCardData(info?.feedbackCard),
        testFeatures = info?.testFeatures.orEmpty().map { TestFeatureData(it) },
        goal = info?.goal.orEmpty(),
        outOfScope = info?.outOfScope.orEmpty(),
        additionalRequirements = info?.additionalRequirements.orEmpty()
    )

    /**
     * True only for the TEST_CASE category; NONE and every other category give false.
     */
    fun isTestCaseTest() = category == TestCycleCategory.TEST_CASE
}
