package ui

import android.content.Context
import com.google.android.material.chip.Chip

/** A removable filter chip: its text, and its option key as tag; only the close icon acts. */
fun Context?.createChip(text: String?, tag: String?): Chip = Chip(this!!).apply {
    this.text = text
    this.tag = tag
    isClickable = false
    isCheckable = false
    isCloseIconVisible = true
    setEnsureMinTouchTargetSize(false)
}
