/*
 * Models a full bug report, with an optional nested feature, attachments, languages and
 * improvement suggestion. The secondary constructor builds a partial report from a BugItem. It
 * copies only id, title and severity and leaves the other eleven fields at their null defaults.
 * Code that has only a list item can therefore still pass a BugReport around.
 */
package io.test.android.api.response

import com.squareup.moshi.Json
import io.test.android.data.model.BugItem

/**
 * steps holds one string per step. language is a single string, while availableLanguages lists
 * LanguageResponse entries, each with a code and a name.
 */
data class BugReport(
    @Json(name = "id") val id: String? = null,
    @Json(name = "test_cycle_id") val testCycleId: String? = null,
    @Json(name = "title") val title: String? = null,
    @Json(name = "severity") val severity: String? = null,
    @Json(name = "url") val url: String? = null,
    @Json(name = "actual_result") val actualResult: String? = null,
    @Json(name = "expected_result") val expectedResult: String? = null,
    @Json(name = "steps") val steps: List<String>? = null,
    @Json(name = "attachments") val attachments: List<AttachmentInfo>? = null,
    @Json(name = "feature") val feature: Feature? = null,
    @Json(name = "bug_type") val bugType: String? = null,
    @Json(name = "language") val language: String? = null,
    @Json(name = "available_languages") val availableLanguages: List<LanguageResponse>? = null,
    @Json(name = "improvement_suggestion") val improvementSuggestion: BugImprovementSuggestionInfo? = null,
) {
    /**
     * A bug list item carries the id, title and severity.
     */
    constructor(item: BugItem) : this(id = item.id, title = item.title, severity = item.severity)
}
