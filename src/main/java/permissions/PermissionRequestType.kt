package permissions

import androidx.annotation.StringRes
import io.test.android.R

/** A runtime permission request: its request code and the rationale shown when it is denied. */
enum class PermissionRequestType(val code: Int, @StringRes val messageRes: Int) {
    NO_PERMISSION(0, R.string.message_permission_required),
    CAMERA_PERMISSION(100, R.string.message_permission_camera),
    READ_MEDIA_PERMISSION(101, R.string.message_permission_read_media),
    NOTIFICATION_PERMISSION(102, R.string.message_permission_notifications),
    WRITE_EXTERNAL_STORAGE_PERMISSION(103, R.string.message_permission_storage);

    companion object {
        fun fromCode(code: Int): PermissionRequestType = entries.firstOrNull { it.code == code } ?: NO_PERMISSION
    }
}
