/*
 * Base bottom sheet that owns a view binding, a Koin view model and a runtime-permission flow.
 * onCreate inflates the binding and onCreateView hands back its root. onViewCreated passes the
 * sheet's behavior to setupView, then gives the lazily created view model to observeViewModel.
 * requestPermissions records the request type in permissionRequestType and launches the system
 * prompt. onPermissionResult reads that field to report success through onPermissionGranted or to
 * show a settings rationale dialog, resetting it to NO_PERMISSION once the flow is settled. When
 * the dialog is shown, the Material sheet container is made transparent.
 */
package app.dialogs

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts.RequestMultiplePermissions
import androidx.annotation.StringRes
import androidx.lifecycle.ViewModelStoreOwner
import androidx.viewbinding.ViewBinding
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import dialog.ContentInfoDialog
import io.test.android.R
import io.test.android.data.model.ContentDialogType
import io.test.android.data.model.ContentInfoData
import org.koin.androidx.viewmodel.ext.android.viewModelForClass
import org.koin.core.parameter.ParametersHolder
import org.koin.core.parameter.emptyParametersHolder
import permissions.PermissionHelper
import permissions.PermissionRequestType
import utils.DisplayUtils
import kotlin.reflect.KClass

/**
 * savedStateOwner picks whose ViewModelStore holds the view model; with the PARENT_ACTIVITY
 * default, other users of the same activity store and class get the same instance.
 */
abstract class BasePermissionBottomSheet<Binding : ViewBinding, viewModel : BaseViewModel>(
    viewModelClass: KClass<viewModel>,
    savedStateOwner: ViewModelOwner = ViewModelOwner.PARENT_ACTIVITY
) : BottomSheetDialogFragment() {

    protected lateinit var binding: Binding
    /**
     * Deferred so the store owner is resolved only on first access, once the fragment is attached;
     * onViewCreated is the first place this class reads it.
     */
    private val viewModelLazy: Lazy<viewModel> = lazy {
        createViewModel(savedStateOwner, viewModelClass)
    }

    /**
     * Empty parameters passed to Koin when building the view model; subclasses override
     * getDialogScope to supply their own.
     */
    private val dialogScope: ParametersHolder = emptyParametersHolder()

    /**
     * Registered while the fragment is being constructed, since the Activity Result API requires
     * registration before the fragment is created.
     */
    private val permissionLauncher = registerForActivityResult(
        RequestMultiplePermissions()
    ) { permissions ->
        onPermissionResult(permissions = permissions)
    }

    /**
     * Type of the request awaiting a result; NO_PERMISSION means none is pending, and
     * onPermissionResult then ignores the callback.
     */
    private var permissionRequestType: PermissionRequestType = PermissionRequestType.NO_PERMISSION

    protected open val viewModel: viewModel
        get() = viewModelLazy.value
    protected open fun getDialogScope(): ParametersHolder = dialogScope

    protected abstract fun inflateBinding(): Binding
    protected abstract fun setupView(
        savedInstanceState: Bundle?,
        behavior: BottomSheetBehavior<*>?
    )

    protected abstract fun observeViewModel(viewModel: viewModel)

    /**
     * Receives the code of the PermissionRequestType that was satisfied; the default does nothing.
     */
    protected open fun onPermissionGranted(permission: Int) {
        // Implementation on each bottomsheet if needed
    }

    /**
     * Asks for those of the permissions not granted yet, as a request of the given type. With none
     * missing, onPermissionGranted runs at once.
     */
    protected fun requestPermissions(type: PermissionRequestType, permissions: Array<String>) {
        // Example: for [A, B] with A already granted, only [B] is launched. requireContext throws
        // if the fragment is detached.
        val missingPermissions = permissions.filter { permission ->
            !DisplayUtils.isPermissionGranted(requireContext(), permission)
        }.toTypedArray()
        if (missingPermissions.isEmpty()) {
            onPermissionGranted(permission = type.code)
        } else {
            // Stored before launching so the result callback knows which flow it belongs to.
            permissionRequestType = type
            permissionLauncher.launch(missingPermissions)
        }
    }

    protected fun openAppSettings(
        permissionRequestType: PermissionRequestType,
    ) {
        // Any Throwable from building or starting the settings intent, such as a missing settings
        // screen, is logged and swallowed rather than propagated.
        try {
            val packageName = activity?.packageName ?: ""
            val intent = PermissionHelper.settingsIntent(
                packageName = packageName,
                code = permissionRequestType.code
            )
            startActivity(intent)
        } catch (e: Throwable) {
            Log.e(
                "PERMISSION SETTINGS",
                e.message ?: "Settings page for permission not found"
            )
        }
    }

    private fun resetPermissionState() {
        permissionRequestType = PermissionRequestType.NO_PERMISSION
    }

    private fun createViewModel(
        viewModelOwner: ViewModelOwner,
        viewModelClass: KClass<viewModel>
    ): viewModel {
        // PARENT_FRAGMENT needs a parent fragment and PARENT_ACTIVITY an attached activity;
        // otherwise the cast throws.
        val storeOwner = when (viewModelOwner) {
            ViewModelOwner.SELF -> this
            ViewModelOwner.PARENT_FRAGMENT -> (parentFragment as ViewModelStoreOwner)
            ViewModelOwner.PARENT_ACTIVITY -> (activity as ViewModelStoreOwner)
        }

        // This fragment is the receiver. `owner` yields the chosen store owner and `parameters`
        // yields the dialog scope.
        return viewModelForClass(
            clazz = viewModelClass,
            owner = { provideStoreOwner(storeOwner) },
            parameters = { provideScope() }
        ).value
    }

    private fun provideScope(): ParametersHolder = getDialogScope()

    private fun provideStoreOwner(storeOwner: ViewModelStoreOwner): ViewModelStoreOwner = storeOwner

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Inflated here rather than in onCreateView, which only returns this root, so subclasses
        // must not touch binding before onCreate.
        binding = inflateBinding()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The show listener runs once the window is up, when the sheet container can be found and
        // recolored.
        return (super.onCreateDialog(savedInstanceState) as BottomSheetDialog).apply {
            setOnShowListener { dialogInterface -> onDialogShow(dialogInterface) }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = binding.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // setupView runs before observeViewModel so the views are configured before any observer
        // can deliver a value.
        setupView(
            savedInstanceState = savedInstanceState,
            behavior = getBottomSheetBehavior()
        )
        observeViewModel(viewModel)
    }

    private fun getBottomSheetBehavior(): BottomSheetBehavior<View>? {
        // Null when there is no view; BottomSheetBehavior.from throws if the root's parent does
        // not carry a BottomSheetBehavior in CoordinatorLayout params.
        return view?.let { rootView ->
            BottomSheetBehavior.from(rootView.parent as View)
        }
    }

    private fun onDialogShow(dialogInterface: DialogInterface) {
        makeBottomSheetTransparent(dialogInterface)
    }

    /**
     * A map such as {A=true, B=false} holds a false and takes the denial branch, while all true
     * calls onPermissionGranted and resets. On denial, a media request still counts as granted
     * when isMediaAccessGranted reports access, and a notification denial ends silently. Other
     * types show the rationale, whose buttons reset the state.
     */
    private fun onPermissionResult(permissions: Map<String, Boolean>) {
        if (permissionRequestType == PermissionRequestType.NO_PERMISSION) return

        when {
            permissions.values.contains(false) -> {
                when (permissionRequestType) {
                    PermissionRequestType.READ_MEDIA_PERMISSION -> {
                        if (DisplayUtils.isMediaAccessGranted(context)) {
                            onPermissionGranted(permission = permissionRequestType.code)
                            resetPermissionState()
                            return
                        }

                        // The type is left set here; the rationale's buttons reset it, and
                        // openSettingsAndReset still needs it to pick the settings page.
                        showPermissionRationale()
                    }

                    PermissionRequestType.NOTIFICATION_PERMISSION -> {
                        resetPermissionState()
                        return
                    }

                    else -> showPermissionRationale()
                }
            }

            else -> {
                onPermissionGranted(permission = permissionRequestType.code)
                resetPermissionState()
            }
        }
    }

    private fun makeBottomSheetTransparent(dialogInterface: DialogInterface) {
        // design_bottom_sheet is the Material container around the content; clearing its
        // background lets the content's own background and shape show.
        val bottomSheetDialog = dialogInterface as BottomSheetDialog
        bottomSheetDialog
            .findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
            ?.setBackgroundColor(Color.TRANSPARENT)
    }

    /**
     * Zero for a button resource means unset: showContentDialog substitutes action_got_it for the
     * primary button and empty text for the others. Actions default to no-ops.
     */
    protected fun showContentDialogById(
        @StringRes titleRes: Int,
        @StringRes contentRes: Int,
        @StringRes primaryButtonRes: Int = 0,
        @StringRes secondaryButtonRes: Int = 0,
        @StringRes ternaryButtonRes: Int = 0,
        contentType: ContentDialogType = ContentDialogType.INFO,
        primaryAction: () -> Unit = { },
        secondaryAction: () -> Unit = { },
        ternaryAction: () -> Unit = { },
    ) {
        showContentDialog(
            titleText = getString(titleRes),
            messageText = getString(contentRes),
            primaryButtonRes = primaryButtonRes,
            secondaryButtonRes = secondaryButtonRes,
            ternaryButtonRes = ternaryButtonRes,
            contentType = contentType,
            primaryAction = primaryAction,
            secondaryAction = secondaryAction,
            ternaryAction = ternaryAction
        )
    }

    private fun showPermissionRationale() {
        // The message comes from the type matching the pending request's code; the settings button
        // opens the app's settings page, and cancel only resets the pending type.
        showContentDialogById(
            titleRes = R.string.dialog_title_permissions_required,
            contentRes = PermissionRequestType.fromCode(permissionRequestType.code).messageRes,
            primaryButtonRes = R.string.action_go_to_settings,
            secondaryButtonRes = R.string.action_cancel,
            contentType = ContentDialogType.CONFIRMATION,
            primaryAction = { openSettingsAndReset() },
            secondaryAction = { resetPermissionState() }
        )
    }

    private fun openSettingsAndReset() {
        openAppSettings(permissionRequestType)
        permissionRequestType = PermissionRequestType.NO_PERMISSION
    }

    protected fun showContentDialog(
        titleText: String,
        messageText: String,
        @StringRes primaryButtonRes: Int,
        @StringRes secondaryButtonRes: Int,
        @StringRes ternaryButtonRes: Int,
        contentType: ContentDialogType,
        primaryAction: () -> Unit,
        secondaryAction: () -> Unit,
        ternaryAction: () -> Unit
    ) {
        val primaryButtonText = getString(
            if (primaryButtonRes != 0) primaryButtonRes else R.string.action_got_it
        )
        val secondaryButtonText = if (secondaryButtonRes != 0) getString(secondaryButtonRes) else ""
        val ternaryButtonText = if (ternaryButtonRes != 0) getString(ternaryButtonRes) else ""

        // The dialog is hosted by this sheet's childFragmentManager under a fixed tag, and the
        // listener routes its three buttons to the given lambdas.
        ContentInfoDialog.newInstance(
            ContentInfoData(
                title = titleText,
                description = messageText,
                positiveButtonText = primaryButtonText,
                secondaryButtonText = secondaryButtonText,
                ternaryButtonText = ternaryButtonText,
                icon = contentType
            )
        ).apply {
            setListener(
                ContentDialogListener(
                    primaryAction = primaryAction,
                    secondaryAction = secondaryAction,
                    ternaryAction = ternaryAction
                )
            )
        }.show(
            childFragmentManager,
            "ContentInfoDialog"
        )
    }

    /**
     * Adapts three lambdas to ContentInfoDialog.Listener, one per button.
     */
    class ContentDialogListener(
        private val primaryAction: () -> Unit,
        private val secondaryAction: () -> Unit,
        private val ternaryAction: () -> Unit
    ) : ContentInfoDialog.Listener {
        override fun onPrimaryClick() {
            primaryAction()
        }

        override fun onSecondaryClick() {
            secondaryAction()
        }

        override fun onTernaryClick() {
            ternaryAction()
        }
    }
}
