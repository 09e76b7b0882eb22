package app.picker

import app.ui.theme.PrimaryTextColor

/** The text colours of the picker sheet. */
object ThemeTextColor {
    val Primary = PrimaryTextColor
}
