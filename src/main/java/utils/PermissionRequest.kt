package utils

enum class PermissionRequest(val code: Int) {
    CAMERA_PERMISSION(100),
}
