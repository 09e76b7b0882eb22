package utils

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat

/** The drawable resource of that name; null when there is none. */
fun getDrawableByName(context: Context, name: String): Drawable? =
    DisplayUtils.getDrawableByName(context, name).takeIf { it != 0 }?.let { ContextCompat.getDrawable(context, it) }
