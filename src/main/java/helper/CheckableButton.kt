package helper

import android.content.Context
import androidx.appcompat.widget.AppCompatTextView

/** A text button that shows whether it is checked (checkable_button_bg's checked state). */
class CheckableButton(context: Context) : AppCompatTextView(context) {
    var isChecked: Boolean = false
        set(value) {
            field = value
            isSelected = value
        }
}
