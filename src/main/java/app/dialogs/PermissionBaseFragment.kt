/*
 * A base fragment that gets a view model from a chosen store owner, runs runtime-permission
 * requests through an activity-result launcher, and turns the view model's error stream into
 * dialogs or snackbars. onViewCreated calls onInitialize, then bindViewModel, then observeErrors,
 * so subclasses set up their views before the lazy view model is first resolved. A permission
 * request stores its type in pendingPermissionType before launching. The result callback reads
 * that type, reports grants through onPermissionGranted or shows a rationale dialog that leads to
 * app settings, and then resets it. Network errors are ignored while retryInProgress is set, and
 * the dialog's primary and secondary buttons clear it.
 */
package app.dialogs

import actions.DefaultActions
import dialog.ContentInfoDialog
import org.koin.androidx.viewmodel.ext.android.viewModelForClass
import org.koin.core.parameter.ParametersHolder
import org.koin.core.parameter.emptyParametersHolder
import permissions.PermissionHelper
import permissions.PermissionRequestType
import utils.DisplayUtils
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelStoreOwner
import com.google.android.material.snackbar.Snackbar
import io.test.android.R
import io.test.android.data.model.ContentDialogType
import io.test.android.data.model.ContentInfoData
import io.test.android.data.model.ErrorType
import kotlin.reflect.KClass

abstract class PermissionBaseFragment<VM : BaseViewModel>(
    layoutId: Int,
    viewModelClass: KClass<VM>,
    viewModelMode: ViewModelOwner = ViewModelOwner.PARENT_ACTIVITY
) : Fragment(layoutId) {

    /**
     * Registered during construction, because the Activity Result API requires registration before
     * the fragment is created. The callback receives a map from each permission to whether it was
     * granted.
     */
    protected open val permissionLauncher: ActivityResultLauncher<Array<String>> =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { permissions ->
            handlePermissionResult(permissions)
        }

    /**
     * Deferred so that parentFragment or activity is read only on first access, which
     * onViewCreated triggers. At construction time both are still null.
     */
    private val viewModelLazy = lazy {
        resolveViewModel(viewModelMode, viewModelClass)
    }

    /**
     * Parameters passed to Koin when it builds the view model. They are empty unless a subclass
     * overrides this.
     */
    protected open val dispatcher: ParametersHolder = emptyParametersHolder()
    /**
     * Holds the type of the request still awaiting a result. NO_PERMISSION means none, and
     * handlePermissionResult ignores results in that state.
     */
    private var pendingPermissionType: PermissionRequestType =
        PermissionRequestType.NO_PERMISSION


    /**
     * Set when a network-error dialog is shown. Only retryAndReset or dismissNetworkError clear
     * it.
     */
    private var retryInProgress = false
    protected open val viewModel: VM
        get() = viewModelLazy.value

    /**
     * Called once per view creation with the resolved view model. By default it only forwards to
     * onViewModelBound.
     */
    protected open fun bindViewModel(viewModel: VM) = onViewModelBound(viewModel)

    protected open fun onViewModelBound(viewModel: BaseViewModel) {}

    /**
     * The owner decides the view model's scope: the parent fragment or activity shares one
     * instance with its other children, while SELF keeps a private one. The cast throws if the
     * chosen owner is null, for example PARENT_FRAGMENT with no parent fragment.
     */
    private fun resolveViewModel(owner: ViewModelOwner, viewModelClass: KClass<VM>): VM {
        val ownerView: ViewModelStoreOwner = when (owner) {
            ViewModelOwner.PARENT_FRAGMENT -> parentFragment as ViewModelStoreOwner
            ViewModelOwner.PARENT_ACTIVITY -> activity as ViewModelStoreOwner
            ViewModelOwner.SELF -> this
        }

        // The parameters lambda reads dispatcher when Koin builds the instance, and .value
        // resolves it immediately.
        return viewModelForClass(viewModelClass, null, { ownerView }, null, null, { dispatcher }).value
    }

    protected fun requestNotificationPermission() {
        requestMissingPermissions(
            PermissionHelper.notificationPermissions(),
            PermissionRequestType.NOTIFICATION_PERMISSION.code
        )
    }

    /**
     * Launches only the permissions not yet granted. Example: if one of two is already granted,
     * the launcher gets a one-element array. If none are missing, onPermissionGranted runs at once
     * and pendingPermissionType is left unchanged.
     */
    private fun requestMissingPermissions(permissions: Array<String>, code: Int) {
        val requiredPermissions = permissions.filter { permission ->
            !DisplayUtils.isPermissionGranted(requireContext(), permission)
        }.toTypedArray()

        if (requiredPermissions.isNotEmpty()) {
            // Must be set before launch, because the result callback uses it to decide what to
            // report.
            pendingPermissionType = PermissionRequestType.fromCode(code)
            permissionLauncher.launch(requiredPermissions)
        } else {
            onPermissionGranted(code)
        }
    }

    protected fun requestStoragePermission() {
        // From API 30 (R) on, no runtime request is made and the grant is reported at once. Below
        // that, the storage permissions go through the normal request path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            onPermissionGranted(PermissionRequestType.WRITE_EXTERNAL_STORAGE_PERMISSION.code)
        } else {
            requestMissingPermissions(
                PermissionHelper.storagePermissions(),
                PermissionRequestType.WRITE_EXTERNAL_STORAGE_PERMISSION.code
            )
        }
    }

    /**
     * Long-duration snackbar with a colorPrimary background. The caller still has to call show().
     */
    protected fun createSnackbar(parent: View, message: CharSequence): Snackbar {
        return Snackbar.make(parent, message, Snackbar.LENGTH_LONG).apply {
            val snackbarColor = ContextCompat.getColor(
                parent.context,
                R.color.colorPrimary
            )
            view.setBackgroundColor(snackbarColor)
        }
    }

    /**
     * Builds the settings intent from the host package name and the request code. Any throwable,
     * such as no activity to handle the intent, is logged instead of propagated.
     */
    protected fun openAppSettings(permissionRequestType: PermissionRequestType) {
        try {
            val packageName = activity?.packageName.orEmpty()
            val intent = PermissionHelper.settingsIntent(packageName, permissionRequestType.code)
            startActivity(intent)
        } catch (exception: Throwable) {
            Log.e("PERMISSION SETTINGS", exception.message ?: "Settings page for permission not found")
        }
    }

    /**
     * android.R.id.content is the activity's content frame. The `!!` throws if it is not found.
     */
    private fun findRootView(activity: FragmentActivity): View {
        return activity.window.decorView
            .findViewById<View>(android.R.id.content)!!
    }

    /**
     * Does nothing once the fragment is detached. Network errors open a dialog; validation errors
     * show a snackbar on the activity's content view.
     */
    private fun handleError(error: ErrorType) {
        val currentActivity = activity ?: return

        when (error) {
            is ErrorType.NetworkError -> {
                // Drops further network errors while the dialog from an earlier one is still
                // waiting for a button press.
                if (retryInProgress) return

                retryInProgress = true
                // With no context, the device is treated as online.
                val isNetworkAvailable = context?.let { DisplayUtils.isNetworkAvailable(it) } ?: true
                val noOpRetry = DefaultActions.noOp()
                // An error whose retryAction equals DefaultActions.noOp() counts as carrying no
                // action of its own.
                val hasUserAction = error.retryAction != noOpRetry

                val title: String
                val message: String
                // Offline gives the no-internet texts. Online with a non-blank backend message
                // gives the backend title plus that message. Otherwise the generic texts are used,
                // so an online error whose message is "  " ends up generic.
                if (!isNetworkAvailable) {
                    title = getString(R.string.title_no_internet_connection)
                    message = getString(R.string.message_no_internet_connection)
                } else {
                    val backendMessage = error.message
                    if (!backendMessage.isNullOrBlank()) {
                        title = getString(R.string.title_backend_issue)
                        message = backendMessage
                    } else {
                        title = getString(R.string.title_generic_network_issue)
                        message = getString(R.string.message_generic_network_issue)
                    }
                }

                // Retry is offered only while offline and when the error carries its own retry action.
                val retryAction = if (!isNetworkAvailable && hasUserAction) {
                    error.retryAction
                } else {
                    DefaultActions.noOp()
                }

                // Offline with its own action, the dialog offers "try again" and "cancel". In
                // every other case it offers a single "OK". Both buttons clear retryInProgress.
                showContentDialog(
                    titleText = title,
                    messageText = message,
                    positiveText = if (!isNetworkAvailable && hasUserAction) {
                        R.string.action_try_again
                    } else {
                        R.string.action_ok
                    },
                    negativeText = if (!isNetworkAvailable && hasUserAction) {
                        R.string.action_cancel
                    } else {
                        // 0 means no label; showContentDialog turns it into an empty negative
                        // text.
                        0
                    },
                    contentType = ContentDialogType.INFO,
                    primaryAction = { retryAndReset(retryAction) },
                    secondaryAction = { dismissNetworkError() }
                )
            }
            is ErrorType.ValidationError -> {
                createSnackbar(findRootView(currentActivity), error.errorMessage).show()
            }
        }
    }

    /**
     * The flag is cleared before the action runs, so a network error the action emits again can
     * open a new dialog.
     */
    private fun retryAndReset(action: () -> Unit) {
        retryInProgress = false
        action.invoke()
    }

    private fun dismissNetworkError() {
        retryInProgress = false
    }

    /**
     * Any false value in the map counts as a denial. An empty map takes the granted branch.
     */
    private fun handlePermissionResult(permissions: Map<String, Boolean>) {
        if (pendingPermissionType == PermissionRequestType.NO_PERMISSION) return

        if (permissions.values.contains(false)) {
            when (pendingPermissionType) {
                PermissionRequestType.READ_MEDIA_PERMISSION -> {
                    // Even with a denial in the map, the request counts as granted when
                    // isMediaAccessGranted reports access.
                    if (DisplayUtils.isMediaAccessGranted(context)) {
                        onPermissionGranted(pendingPermissionType.code)
                        pendingPermissionType = PermissionRequestType.NO_PERMISSION
                    } else {
                        showPermissionRationaleDialog()
                    }
                }
                PermissionRequestType.NOTIFICATION_PERMISSION -> {
                    // A notification denial only clears the pending state, with no dialog and no
                    // callback.
                    pendingPermissionType = PermissionRequestType.NO_PERMISSION
                }
                else -> {
                    showPermissionRationaleDialog()
                }
            }
        } else {
            onPermissionGranted(pendingPermissionType.code)
            pendingPermissionType = PermissionRequestType.NO_PERMISSION
        }
    }

    /**
     * The pending type stays set while this dialog is open. The settings button passes it to
     * openAppSettings before resetting it, and cancel just resets it.
     */
    private fun showPermissionRationaleDialog() {
        val rationaleMessage = PermissionRequestType.fromCode(pendingPermissionType.code).messageRes

        showContentDialog(
            titleRes = R.string.dialog_title_permissions_required,
            messageRes = rationaleMessage,
            primaryTextRes = R.string.action_settings,
            negativeTextRes = R.string.action_cancel,
            contentType = ContentDialogType.CONFIRMATION,
            primaryAction = {
                openAppSettings(pendingPermissionType)
                pendingPermissionType = PermissionRequestType.NO_PERMISSION
            },
            secondaryAction = {
                pendingPermissionType = PermissionRequestType.NO_PERMISSION
            }
        )
    }

    /**
     * Resolves the title and message resources to strings and passes the button ids on unchanged
     * to the text overload.
     */
    protected fun showContentDialog(
        titleRes: Int,
        messageRes: Int,
        primaryTextRes: Int = 0,
        negativeTextRes: Int = 0,
        tertiaryTextRes: Int = 0,
        contentType: ContentDialogType = ContentDialogType.INFO,
        primaryAction: () -> Unit = {},
        secondaryAction: () -> Unit = {},
        ternaryAction: () -> Unit = {}
    ) {
        showContentDialog(
            titleText = getString(titleRes),
            messageText = getString(messageRes),
            positiveText = primaryTextRes,
            negativeText = negativeTextRes,
            tertiaryText = tertiaryTextRes,
            contentType = contentType,
            primaryAction = primaryAction,
            secondaryAction = secondaryAction,
            ternaryAction = ternaryAction
        )
    }

    /**
     * showContentDialog by resource ids, under the names its callers use: the positive, negative
     * and bottom buttons are the dialog's primary, secondary and ternary ones.
     */
    protected fun showContentDialogFromResources(
        titleResId: Int,
        messageResId: Int,
        positiveResId: Int = 0,
        negativeResId: Int = 0,
        bottomButtonTextRes: Int = 0,
        dialogType: ContentDialogType = ContentDialogType.INFO,
        positiveCallback: () -> Unit = {},
        negativeCallback: () -> Unit = {},
        helpCenterCallback: () -> Unit = {}
    ) = showContentDialog(
        titleRes = titleResId,
        messageRes = messageResId,
        primaryTextRes = positiveResId,
        negativeTextRes = negativeResId,
        tertiaryTextRes = bottomButtonTextRes,
        contentType = dialogType,
        primaryAction = positiveCallback,
        secondaryAction = negativeCallback,
        ternaryAction = helpCenterCallback
    )

    /**
     * A positive id of 0 falls back to action_got_it, so the primary button always has a label.
     * Negative and tertiary ids of 0 become empty strings.
     */
    protected fun showContentDialog(
        titleText: String,
        messageText: String,
        positiveText: Int = 0,
        negativeText: Int = 0,
        tertiaryText: Int = 0,
        contentType: ContentDialogType = ContentDialogType.INFO,
        primaryAction: () -> Unit = {},
        secondaryAction: () -> Unit = {},
        ternaryAction: () -> Unit = {}
    ) {
        val dialogData = ContentInfoData(
            titleText,
            messageText,
            getString(positiveText.takeIf { it != 0 } ?: R.string.action_got_it),
            negativeText.takeIf { it != 0 }?.let { getString(it) }.orEmpty(),
            tertiaryText.takeIf { it != 0 }?.let { getString(it) }.orEmpty(),
            contentType
        )

        // Each button click runs the matching lambda. The dialog is added to childFragmentManager
        // under the tag "ContentInfoDialog".
        ContentInfoDialog.newInstance(dialogData).apply {
            setListener(
                object: ContentInfoDialog.Listener {
                    override fun onPrimaryClick() {
                        primaryAction.invoke()
                    }

                    override fun onTernaryClick() {
                        ternaryAction.invoke()
                    }

                    override fun onSecondaryClick() {
                        secondaryAction.invoke()
                    }
                }
            )
        }.show(childFragmentManager, "ContentInfoDialog")
    }

    /**
     * Default no-op. It receives the request's code, either straight away when nothing was missing
     * or from the result callback.
     */
    protected open fun onPermissionGranted(code: Int){}

    protected abstract fun onInitialize(savedInstanceState: Bundle?)

    /**
     * onInitialize runs before the view model is first touched. bindViewModel's argument is what
     * resolves the lazy value.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        onInitialize(savedInstanceState)
        bindViewModel(viewModel)
        observeErrors(viewModel)
    }

    /**
     * Observing with viewLifecycleOwner removes the observer when the view is destroyed. The next
     * onViewCreated adds a new one.
     */
    protected open fun observeErrors(viewModel: BaseViewModel) {
        viewModel.errorEmitter.observe(viewLifecycleOwner) { error ->
            handleError(error)
        }
    }
}
