/*
 * Builds a Material 3 alert from resource ids: an icon, a title, a message and a single confirm
 * button that runs onAction.
 */
package app.dialogs

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource

/** A dialog about the session that can only be left through its one action. */
@Composable
fun SessionActionDialog(
    titleResId: Int,
    contentResId: Int,
    actionResId: Int,
    errorDrawableId: Int,
    onAction: () -> Unit
) {
    // onDismissRequest does nothing, so tapping outside the dialog or pressing back leaves it
    // shown.
    AlertDialog(
        onDismissRequest = {},
        icon = { Icon(painterResource(errorDrawableId), contentDescription = null) },
        title = { Text(stringResource(titleResId)) },
        text = { Text(stringResource(contentResId)) },
        confirmButton = { TextButton(onClick = onAction) { Text(stringResource(actionResId)) } }
    )
}
