package base

import actions.DefaultActions
import androidx.fragment.app.FragmentActivity
import com.google.android.material.snackbar.Snackbar
import dialog.ContentInfoDialog
import io.test.android.R
import io.test.android.data.model.ContentDialogType
import io.test.android.data.model.ContentInfoData
import io.test.android.data.model.ErrorType
import utils.DisplayUtils

/**
 * Shows a content dialog from string resources; a button whose resource is 0 is left out, except
 * the positive one, which then reads "Got it".
 */
fun FragmentActivity.showContentDialog(
    title: Int,
    message: Int,
    positiveString: Int = 0,
    negativeString: Int = 0,
    contentDialogType: ContentDialogType = ContentDialogType.INFO,
    onPositive: () -> Unit = {}
) {
    val data = ContentInfoData(
        getString(title),
        getString(message),
        getString(positiveString.takeIf { it != 0 } ?: R.string.action_got_it),
        negativeString.takeIf { it != 0 }?.let { getString(it) }.orEmpty(),
        "",
        contentDialogType
    )
    ContentInfoDialog.newInstance(data).apply {
        setListener(object : ContentInfoDialog.Listener {
            override fun onPrimaryClick() = onPositive()
            override fun onSecondaryClick() = Unit
            override fun onTernaryClick() = Unit
        })
    }.show(supportFragmentManager, "ContentInfoDialog")
}

/**
 * Shows a view model's error as the base fragment does: a network error in a dialog with the
 * server's message (offline, a "Try again" that runs the error's retry), a validation error in a snackbar.
 */
fun FragmentActivity.showError(error: ErrorType) {
    if (error is ErrorType.ValidationError) {
        return Snackbar.make(window.decorView, error.errorMessage, Snackbar.LENGTH_LONG).show()
    }
    val networkError = error as ErrorType.NetworkError
    val offline = !DisplayUtils.isNetworkAvailable(this)
    val retry = offline && networkError.retryAction != DefaultActions.noOp()
    val backendMessage = networkError.message?.takeIf { it.isNotBlank() }
    val data = ContentInfoData(
        getString(when {
            offline -> R.string.title_no_internet_connection
            backendMessage != null -> R.string.title_backend_issue
            else -> R.string.title_generic_network_issue
        }),
        if (offline) getString(R.string.message_no_internet_connection)
        else backendMessage ?: getString(R.string.message_generic_network_issue),
        getString(if (retry) R.string.action_try_again else R.string.action_ok),
        if (retry) getString(R.string.action_cancel) else "",
        "",
        ContentDialogType.INFO
    )
    ContentInfoDialog.newInstance(data).apply {
        setListener(object : ContentInfoDialog.Listener {
            override fun onPrimaryClick() = if (retry) networkError.retryAction() else Unit
            override fun onSecondaryClick() = Unit
            override fun onTernaryClick() = Unit
        })
    }.show(supportFragmentManager, "ContentInfoDialog")
}
