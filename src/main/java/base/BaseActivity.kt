package base

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.viewbinding.ViewBinding
import app.dialogs.BaseViewModel
import io.test.android.data.model.ContentDialogType
import org.koin.androidx.viewmodel.ext.android.viewModelForClass
import kotlin.reflect.KClass

/**
 * An activity whose content is a view binding and whose view model comes from Koin. onCreate
 * shows the binding's root, calls onCreateContent, then hands the view model to observeViewModel.
 */
abstract class BaseActivity<VM : BaseViewModel>(
    viewModelClass: KClass<VM>
) : AppCompatActivity() {

    abstract val binding: ViewBinding

    open val viewModel: VM by lazy(LazyThreadSafetyMode.NONE) { viewModelForClass(viewModelClass).value }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        onCreateContent(savedInstanceState)
        observeErrors(viewModel)
        observeViewModel(viewModel)
    }

    open fun onCreateContent(savedInstanceState: Bundle?) = Unit

    open fun observeViewModel(viewModel: VM) = Unit

    /** Shows the view model's errors; a screen with its own place for them, or whose fragments show them, overrides this. */
    open fun observeErrors(viewModel: VM) = viewModel.errorEmitter.observe(this) { showError(it) }

    /** A content dialog by resource ids; positiveAction runs on its positive button, the negative one only closes it. */
    fun showDialog(headerRes: Int, messageRes: Int, positiveRes: Int, negativeRes: Int, type: ContentDialogType, positiveAction: () -> Unit) =
        showContentDialog(headerRes, messageRes, positiveRes, negativeRes, type, positiveAction)
}
