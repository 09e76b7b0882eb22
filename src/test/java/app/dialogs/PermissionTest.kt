package app.dialogs

import android.Manifest
import android.content.pm.PackageManager
import android.provider.Settings
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import io.test.android.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import permissions.PermissionRequestType

@RunWith(RobolectricTestRunner::class)
class PermissionTest {
    /** Answers the activity's last permission request, as the system's prompt would. */
    private fun AppCompatActivity.answer(granted: Boolean) {
        val request = shadowOf(this).lastRequestedPermission
        val result = if (granted) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
        // The system clears the pending request before handing its result over.
        ReflectionHelpers.setField(this, "mHasCurrentPermissionsRequest", false)
        @Suppress("DEPRECATION")
        onRequestPermissionsResult(request.requestCode, request.requestedPermissions, IntArray(request.requestedPermissions.size) { result })
        idleUntil()
    }

    @Test
    fun grantedAtOnceNotificationDenialDroppedMediaDenialLeadsToSettings() {
        val (activity, host) = launchHost()
        val notifications = PermissionRequestType.NOTIFICATION_PERMISSION.code
        host.askNotifications()
        activity.answer(granted = false)
        assertEquals(emptyList<Int>(), host.granted)
        assertNull(host.childFragmentManager.findFragmentByTag("ContentInfoDialog"))

        host.askNotifications()
        activity.answer(granted = true)
        shadowOf(activity.application).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        host.askNotifications()
        assertEquals(listOf(notifications, notifications), host.granted)

        val sheet = HostSheet()
        sheet.show(host.childFragmentManager, "sheet")
        idleUntil()
        sheet.askMedia()
        activity.answer(granted = false)
        val rationale = sheet.childFragmentManager.findFragmentByTag("ContentInfoDialog")!!.requireView()
        assertEquals(activity.getString(R.string.message_permission_read_media),
            rationale.findViewById<TextView>(R.id.dialogMessage)!!.text.toString())
        rationale.findViewById<Button>(R.id.primaryButton)!!.performClick()
        val settings = shadowOf(activity).nextStartedActivity
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.action)
        assertEquals("package:io.test.android", settings.dataString)
    }
}
