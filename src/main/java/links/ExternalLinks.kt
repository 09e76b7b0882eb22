package links

import android.content.Context
import android.content.Intent
import android.net.Uri

/** Opens web pages in the browser; callers name the same action open, openLink or openUrl. */
object ExternalLinks {
    fun open(context: Context, url: String, newTask: Boolean = true) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        context.startActivity(if (newTask) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) else intent)
    }

    fun openLink(context: Context, url: String) = open(context, url)

    fun openUrl(context: Context, url: String) = open(context, url)
}
