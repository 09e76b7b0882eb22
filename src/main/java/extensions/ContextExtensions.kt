package extensions

import android.content.Context
import utils.DisplayUtils

/** dp as pixels on this context's display. */
fun Context.toPx(dp: Int): Int = DisplayUtils.dpToPx(this, dp)
