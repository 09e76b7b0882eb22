/*
 * Holds a feature as the bug form uses it: id, title and enabled bug types.
 */
package io.test.android.data.model

data class BugSubmissionFeature(
    val id: String = "",
    val title: String = "",
    val enabledBugTypes: List<String> = emptyList()
) {
    constructor(feature: TestFeatureData) : this(feature.id, feature.title, feature.enabledBugTypes)
}
