package app.dialogs

import analytics.AnalyticsManager
import android.os.Bundle
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.viewModelScope
import app.network.ApiResult
import app.network.withApiCall
import com.google.android.material.bottomsheet.BottomSheetBehavior
import io.test.android.R
import io.test.android.data.model.ChooserOptionType
import io.test.android.data.model.ContentDialogType
import io.test.android.data.model.ErrorType
import io.test.android.databinding.ContentInfoDialogBinding
import kotlinx.coroutines.launch
import org.koin.core.context.loadKoinModules
import org.koin.core.module.dsl.viewModel
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import permissions.PermissionRequestType
import tester.api.TesterApi

/** A screen's view model: it loads the tester through the API and reports a failure as a network error. */
class HostViewModel(private val api: TesterApi, analyticsManager: AnalyticsManager) : BaseViewModel(analyticsManager) {
    fun load() {
        viewModelScope.launch {
            val result = withApiCall { api.getMe() }
            if (result is ApiResult.Failure) {
                handleError(ErrorType.NetworkError(result.error.code, result.error.message) { load() })
            }
        }
    }
}

/** A screen on the base fragment, recording what the base hands it. */
class HostFragment : PermissionBaseFragment<HostViewModel>(R.layout.content_info_dialog, HostViewModel::class),
    ChooserDialogFragment.ChooserCallback {
    val granted = mutableListOf<Int>()
    val chosen = mutableListOf<Triple<String, String, ChooserOptionType>>()

    public override val viewModel: HostViewModel get() = super.viewModel

    override fun onInitialize(savedInstanceState: Bundle?) = Unit
    override fun onPermissionGranted(code: Int) {
        granted += code
    }

    override fun onOptionSelected(optionId: String, selectedId: String, optionType: ChooserOptionType) {
        chosen += Triple(optionId, selectedId, optionType)
    }

    override fun onDismissed(identifier: String) = Unit

    fun askNotifications() = requestNotificationPermission()

    fun showDialog(primary: Int, secondary: Int, ternary: Int, clicks: MutableList<String>) = showContentDialog(
        R.string.dialog_title_permissions_required, R.string.message_permission_camera, primary, secondary, ternary,
        ContentDialogType.CONFIRMATION, { clicks += "primary" }, { clicks += "secondary" }, { clicks += "ternary" }
    )
}

/** A bottom sheet on the base bottom sheet that asks for media access. */
class HostSheet : BasePermissionBottomSheet<ContentInfoDialogBinding, HostViewModel>(HostViewModel::class) {
    val granted = mutableListOf<Int>()

    override fun inflateBinding() = ContentInfoDialogBinding.inflate(layoutInflater)
    override fun setupView(savedInstanceState: Bundle?, behavior: BottomSheetBehavior<*>?) = Unit
    override fun observeViewModel(viewModel: HostViewModel) = Unit
    override fun onPermissionGranted(permission: Int) {
        granted += permission
    }

    fun askMedia() = requestPermissions(
        PermissionRequestType.READ_MEDIA_PERMISSION,
        arrayOf(android.Manifest.permission.READ_MEDIA_IMAGES, android.Manifest.permission.READ_MEDIA_VIDEO)
    )
}

/** Opens an activity showing a HostFragment, with HostViewModel known to Koin. */
fun launchHost(): Pair<AppCompatActivity, HostFragment> {
    loadKoinModules(module { viewModel { HostViewModel(get(), get()) } })
    val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    val fragment = HostFragment()
    activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
    return activity to fragment
}

/** Runs the main looper until the condition holds (calls on OkHttp's threads resume there). */
fun idleUntil(condition: () -> Boolean = { true }) {
    val end = System.currentTimeMillis() + 5000
    do {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        Thread.sleep(10)
    } while (System.currentTimeMillis() < end)
    throw AssertionError("condition not met in time")
}

/** The view of the dialog fragment shown under the tag, once the looper has run. */
fun HostFragment.dialogView(tag: String): View? {
    idleUntil()
    return (childFragmentManager.findFragmentByTag(tag) as? DialogFragment)?.view
}
