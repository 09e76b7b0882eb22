/*
 * Wraps one activity-result launcher for the permission dialog, registered under a random key
 * against the given lifecycle owner. request stores the caller's two callbacks in fields before
 * launching. The shared result callback ignores the per-permission results and checks media access
 * again, then calls whichever callbacks were stored. Only the latest request's callbacks are kept,
 * and release unregisters the launcher.
 */
package app.picker

import android.Manifest
import android.os.Build
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.LifecycleOwner
import io.test.android.R
import java.util.UUID
import utils.DisplayUtils

/**
 * Asks for read access to the tester's photos and videos for FilePickerController, and tells the
 * tester when no more files can be attached.
 */
class PermissionRequester(
    private val activity: ComponentActivity,
    lifecycleOwner: LifecycleOwner,
) {
    /**
     * These are replaced only by a request that reaches the dialog, and stay no-ops until then.
     */
    private var onGranted: () -> Unit = {}
    private var onDenied: () -> Unit = {}

    private val launcher = activity.activityResultRegistry.register(
        UUID.randomUUID().toString(),
        lifecycleOwner,
        ActivityResultContracts.RequestMultiplePermissions()
    ) { if (DisplayUtils.isMediaAccessGranted(activity)) onGranted() else onDenied() }

    /** Runs onGranted when media access is granted, or once the tester grants it; else onDenied. */
    fun request(onGranted: () -> Unit, onDenied: () -> Unit) {
        // When access is already granted, the callback runs at once, no dialog is shown and the
        // stored callbacks stay as they were.
        if (DisplayUtils.isMediaAccessGranted(activity)) {
            onGranted()
            return
        }
        this.onGranted = onGranted
        this.onDenied = onDenied
        launcher.launch(
            when {
                // API 34 and up also asks for READ_MEDIA_VISUAL_USER_SELECTED so partial photo
                // access can be chosen. API 33 uses the split media permissions, and older
                // versions ask for external storage.
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE -> arrayOf(
                    Manifest.permission.READ_MEDIA_IMAGES,
                    Manifest.permission.READ_MEDIA_VIDEO,
                    Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED
                )
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ->
                    arrayOf(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)
                else -> arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)
            }
        )
    }

    fun showMaxFilesReached(max: Int) {
        Toast.makeText(activity, activity.getString(R.string.message_max_files_reached, max), Toast.LENGTH_LONG).show()
    }

    fun release() = launcher.unregister()
}
