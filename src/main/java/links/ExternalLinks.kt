package links

import android.content.Context
import android.content.Intent
import android.net.Uri

/** Opens web pages in the browser; callers name the same action open or openLink. */
object ExternalLinks {
    fun open(context: Context, url: String) {
        context.startActivity(
            Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        )
    }

    fun openLink(context: Context, url: String) = open(context, url)
}
