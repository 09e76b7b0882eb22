package base

import androidx.fragment.app.FragmentActivity
import dialog.ContentInfoDialog
import io.test.android.R
import io.test.android.data.model.ContentDialogType
import io.test.android.data.model.ContentInfoData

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
