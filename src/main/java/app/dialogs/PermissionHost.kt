package app.dialogs

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCaller

/** A screen that starts activities through a PermissionLauncher and takes their results. */
interface PermissionHost : ActivityResultCaller {
    fun handleActivityResult(requestCode: Int, result: ActivityResult)
}
