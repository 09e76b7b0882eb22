package app.dialogs

import android.Manifest
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.viewbinding.ViewBinding
import base.showError
import org.koin.androidx.viewmodel.ext.android.viewModelForClass
import permissions.PermissionRequestType
import kotlin.reflect.KClass

/**
 * An activity whose content is a view binding and whose view model comes from Koin. onCreate
 * shows the binding's root, hands the view model to bindViewModel, then calls onSetup.
 */
abstract class BaseBindingActivity<VM : BaseViewModel, B : ViewBinding>(
    viewModelClass: KClass<VM>
) : AppCompatActivity() {

    abstract val binding: B

    val viewModel: VM by lazy(LazyThreadSafetyMode.NONE) { viewModelForClass(viewModelClass).value }

    private val cameraPermissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
            if (granted) onPermissionResult(PermissionRequestType.CAMERA_PERMISSION.code)
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        observeErrors(viewModel)
        bindViewModel(viewModel)
        onSetup(savedInstanceState)
    }

    open fun onSetup(savedInstanceState: Bundle?) = Unit

    open fun bindViewModel(viewModel: VM) = Unit

    /** Shows the view model's errors; a screen with its own place for them, or whose fragments show them, overrides this. */
    open fun observeErrors(viewModel: VM) = viewModel.errorEmitter.observe(this) { showError(it) }

    /** Called with the request's code once the permission is granted. */
    open fun onPermissionResult(requestCode: Int) = Unit

    fun requestCameraPermission() = cameraPermissionLauncher.launch(Manifest.permission.CAMERA)
}
