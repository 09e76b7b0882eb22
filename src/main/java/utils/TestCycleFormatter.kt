package utils

import io.test.android.data.model.TestCycleStatus

object TestCycleFormatter {
    /** "Functional · Ends in 2 days", with the status message (e.g. "Locked for testings") when asked. */
    fun formatStatus(label: String, date: String, status: TestCycleStatus, withMessage: Boolean): String =
        listOf(label, "${status.description} $date".trim(), if (withMessage) status.message else "")
            .filter { it.isNotBlank() }.joinToString(" · ")
}
