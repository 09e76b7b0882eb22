/*
 * Builds bug-list UI state from either of two API responses and derives empty-state text and the
 * selected language from it. Both response constructors set bugsFetched to true and fetchFailed to
 * false, so a failed state only comes from the primary constructor.
 */
package io.test.android.data.model

import androidx.annotation.StringRes
import io.test.android.R
import io.test.android.api.response.BugListResponse
import io.test.android.api.response.BugReport
import io.test.android.api.response.SimilarBugsResponse

/**
 * Data class that represents a list of bugs in UI layer.
 */
data class BugListData(
    val bugs: List<BugData> = emptyList(),
    val availableLanguages: List<LanguageData> = emptyList(),
    val count: Int = 0,
    val bugsFetched: Boolean = false,
    val fetchFailed: Boolean = false
) {

    /**
     * A null response or missing meta still counts as a fetch, giving an empty list and a count of
     * 0.
     */
    constructor(response: BugListResponse?) : this(
        bugs = response?.bugs?.map { BugData(BugReport(it)) } ?: emptyList(),
        availableLanguages = response?.meta?.let { meta ->
            meta.availableLanguages?.map {
                LanguageData(
                    it,
                    meta.currentLanguage
                )
            }
        } ?: emptyList(),
        count = response?.meta?.count ?: 0,
        bugsFetched = true,
        fetchFailed = false
    )

    /**
     * Unlike the list response, items go straight to BugData without a BugReport wrapper.
     */
    constructor(response: SimilarBugsResponse?) : this(
        bugs = response?.bugs?.map { BugData(it) } ?: emptyList(),
        availableLanguages = response?.meta?.let { meta ->
            meta.availableLanguages?.map {
                LanguageData(
                    it,
                    meta.currentLanguage
                )
            }
        } ?: emptyList(),
        count = response?.meta?.count ?: 0,
        bugsFetched = true,
        fetchFailed = false
    )

    @get:StringRes
    val emptyStateHeaderId: Int
        get() = if (fetchFailed) {
            R.string.header_empty_state_error
        } else {
            R.string.label_no_known_bugs
        }

    @get:StringRes
    val emptyStateMessageId: Int
        get() = if (fetchFailed) {
            R.string.message_empty_state_error
        } else {
            // Zero means there is no message for the plain empty, non-failed case.
            0
        }

    val selectedLanguage: String?
        get() {
            // Null when no language is flagged selected or the list is empty.
            return availableLanguages.firstOrNull(LanguageData::selected)?.code
        }

    fun isNotEmpty(): Boolean {
        // Both must hold; for example, bugs present but count 0 from missing meta gives false.
        return bugs.isNotEmpty() && count > 0
    }

    fun noBugsFetched(): Boolean {
        // The defaults have bugsFetched false, so this tells an empty result apart from the state
        // before any fetch.
        return bugsFetched && bugs.isEmpty()
    }
}
