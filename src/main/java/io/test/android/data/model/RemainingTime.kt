package io.test.android.data.model

/**
 * A session's time left as its timer shows it: progress is the percentage of the session left,
 * shouldWarn is set under five minutes, isFinished once no time is left.
 */
data class RemainingTime(
    val shouldWarn: Boolean = false,
    val isFinished: Boolean = false,
    val progress: Int = 0,
    val formattedTime: String = ""
)
