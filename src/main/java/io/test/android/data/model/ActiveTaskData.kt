package io.test.android.data.model

import android.content.Context
import android.content.Intent
import android.net.Uri
import io.test.android.R

/**
 * The task the tester is running now. A null taskType is a task the app cannot open; timeLeft and
 * totalLength are seconds.
 */
data class ActiveTaskData(
    val id: String = "",
    val taskId: String = "",
    val taskType: ActiveTaskType? = null,
    val testCycleId: String = "",
    val title: String = "",
    val timeLeft: Int = 0,
    val totalLength: Int = 0
) {
    val isTaskTypeSupported: Boolean get() = taskType != null

    fun isEmpty(): Boolean = taskId.isBlank()

    /**
     * Where the active task card's button leads: the task in the web app. The app's own screens
     * for the supported types are not in the build yet; each joins here with its area.
     */
    fun getIntentToNavigate(context: Context): Intent =
        Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.go_to_web_link)))
}
