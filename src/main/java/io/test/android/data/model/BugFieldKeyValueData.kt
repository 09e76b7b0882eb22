package io.test.android.data.model

import com.squareup.moshi.Json

/**
 * One choice of a bug form field: key is sent, value is shown.
 */
data class BugFieldKeyValueData(
    @Json(name = "key") val key: String = "",
    @Json(name = "value") val value: String = ""
) {
    constructor(language: LanguageData) : this(language.code, language.name)

    constructor(feature: BugSubmissionFeature) : this(feature.id, feature.title)

    constructor(bugType: SubmissionBugType) : this(bugType.name, bugType.label ?: bugType.name)
}
