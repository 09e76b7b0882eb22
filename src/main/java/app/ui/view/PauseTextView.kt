package app.ui.view

import android.content.Context
import androidx.appcompat.widget.AppCompatTextView

/** The text of the pause-notifications card: a plain TextView that the screen styles. */
class PauseTextView(context: Context) : AppCompatTextView(context)
