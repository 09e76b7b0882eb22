/*
 * Wraps composable content in MaterialTheme with one of two fixed colour schemes, dark or light,
 * picked by darkTheme, which defaults to the system setting. Outside edit mode, it also styles the
 * hosting window after each successful composition. The status bar gets the scheme's primary
 * colour, and the inset controller's light-status-bar flag is set from darkTheme.
 */
package app.ui.theme

import android.app.Activity
import android.view.View
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalView
import androidx.core.view.WindowCompat

private val darkColors = darkColorScheme(
    primary = DarkPrimary,
    secondary = DarkSecondary,
    tertiary = DarkTertiary
)

private val lightColors = lightColorScheme(
    primary = LightPrimary,
    secondary = LightSecondary,
    tertiary = LightTertiary
)

@Composable
fun AppTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    // currently unused
    dynamicColor: Boolean = true,
    content: @Composable () -> Unit
) {
    val colorScheme = when {
        darkTheme -> darkColors
        else -> lightColors
    }
    val view = LocalView.current
    // Window changes are skipped in edit mode, meaning layout previews.
    if (!view.isInEditMode) {
        // SideEffect runs after every successful recomposition, so the bars follow a change of
        // theme.
        SideEffect {
            updateSystemBars(view, colorScheme, darkTheme)
        }
    }
    MaterialTheme(
        colorScheme = colorScheme,
        typography = Typography,
        content = content
    )
}

private fun updateSystemBars(view: View, colorScheme: ColorScheme, darkTheme: Boolean) {

    // The view's context must be an Activity for this cast to succeed.
    val window = (view.context as Activity).window

    window.statusBarColor = colorScheme.primary.toArgb()
    WindowCompat.getInsetsController(window, view)
        .apply {
            isAppearanceLightStatusBars = darkTheme
        }
}
