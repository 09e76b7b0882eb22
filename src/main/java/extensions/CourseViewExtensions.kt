package extensions

import android.content.Context
import android.graphics.drawable.Drawable
import android.webkit.WebView
import androidx.annotation.DrawableRes
import androidx.appcompat.content.res.AppCompatResources
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import utils.DisplayUtils

fun dp(context: Context, dp: Int): Int = DisplayUtils.dpToPx(context, dp)

fun Context.dpToPx(dp: Int): Int = DisplayUtils.dpToPx(this, dp)

fun Context.getVectorDrawable(@DrawableRes id: Int): Drawable? = AppCompatResources.getDrawable(this, id)

fun WebView.loadHtml(html: String) = loadDataWithBaseURL(null, html, "text/html", "UTF-8", null)

/** Shows the HTML on the page's own background, so the app's light or dark theme shows through. */
fun WebView.loadHtmlAndKeepAutoThemeColor(html: String) =
    loadHtml("<html><body style=\"background:transparent\">$html</body></html>")

/** A vertical list with the adapter; nothing when there is no context. */
fun RecyclerView.setupAdapter(context: Context?, adapter: RecyclerView.Adapter<*>?) {
    context ?: return
    layoutManager = LinearLayoutManager(context)
    this.adapter = adapter
}
