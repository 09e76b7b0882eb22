package io.test.android.data.model

import io.test.android.R

/** A term of a test shown on the invitation screen; learnMore is a help button's text (0: none). */
data class TermsOfTestData(val title: Int, val message: Int, val learnMore: Int, val shouldShow: Boolean) {
    companion object {
        fun getStaticData(cycle: TestCycleData) = listOf(
            TermsOfTestData(R.string.title_paid_activity_sessions, R.string.message_paid_activity_sessions, R.string.action_learn_more, cycle.activitySessionsEnabled),
            TermsOfTestData(R.string.title_custom_reports, R.string.message_custom_reports, 0, cycle.customReportsEnabled),
        )
    }
}
