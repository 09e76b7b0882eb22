/*
 * Material 3 typography with the library's default text styles, for the theme.
 */
package app.ui.theme

import androidx.compose.material3.Typography

val Typography = Typography()
