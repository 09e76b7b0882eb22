package io.test.android.data.model

import io.test.android.api.response.NotificationScheduleInfo

/**
 * The pause state of push notifications; pushNotificationResumeSeconds is the time left until
 * they resume, 0 when they are not paused.
 */
data class NotificationsScheduleData(
    val pushNotificationResumeSeconds: Long = 0L,
    val pausedForText: String = "",
    val description: String = ""
) {
    /** Only the push entry of the schedule is read. */
    constructor(schedule: List<NotificationScheduleInfo>?) : this(
        schedule?.firstOrNull { it.deliveryWay == "push" }
    )

    private constructor(push: NotificationScheduleInfo?) : this(
        pushNotificationResumeSeconds = push?.pausedFor ?: 0L,
        pausedForText = push?.pausedForText.orEmpty(),
        description = push?.description.orEmpty()
    )

    fun isPaused(): Boolean = pushNotificationResumeSeconds > 0L
}
