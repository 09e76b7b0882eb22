package io.test.android.data.model

/** What a report button asked for; NONE answers a request that opens nothing. */
enum class SubmitReportType { NONE, BUG_REPORT, CUSTOM_REPORT }
