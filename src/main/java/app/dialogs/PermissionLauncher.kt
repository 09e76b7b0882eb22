/*
 * Wraps a StartActivityForResult launcher registered on the host. Every result is passed to the
 * host's handleActivityResult together with this instance's requestCode.
 */
package app.dialogs

import android.content.Intent
import androidx.activity.result.contract.ActivityResultContracts

class PermissionLauncher(
    activity: PermissionHost,
    val requestCode: Int
) {
    private val launcher = activity.registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        activity.handleActivityResult(requestCode, result)
    }

    fun launch(intent: Intent) {
        launcher.launch(intent)
    }
}
