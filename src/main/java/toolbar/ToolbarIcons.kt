/*
 * Supplies white toolbar icons with localized descriptions as composable lambdas, all built by one
 * private helper.
 */
package toolbar

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import io.test.android.R

/** The icons of the centred toolbars' buttons, white on the toolbar colour. */
object ToolbarIcons {
    /**
     * Held as composable function values so a caller can pass one directly as an IconButton's
     * content.
     */
    val back: @Composable () -> Unit = { ToolbarIcon(R.drawable.ic_arrow_back, R.string.action_back) }
    val info: @Composable () -> Unit = { ToolbarIcon(R.drawable.ic_info, R.string.action_info) }
    val cancel: @Composable () -> Unit = { ToolbarIcon(R.drawable.ic_close, R.string.action_cancel) }
}

@Composable
private fun ToolbarIcon(iconRes: Int, descriptionRes: Int) {
    // The fixed white tint overrides the content colour, so a disabled button's icon stays white.
    Icon(painter = painterResource(iconRes), contentDescription = stringResource(descriptionRes), tint = Color.White)
}
