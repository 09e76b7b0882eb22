package app.util

import android.webkit.WebView

/** Shows the HTML page in the WebView. */
fun loadHtmlContent(webView: WebView, html: String) {
    webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null)
}
