package app.ui.theme

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Edit
import androidx.compose.ui.graphics.vector.ImageVector

/** The app's icon for editing the profile. */
object ThemeIcons {
    fun icon(): ImageVector = Icons.Default.Edit
}
