package app.ui.common

import android.webkit.WebView
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.viewinterop.AndroidView
import app.util.loadHtmlContent

@Composable
fun ComposeWebView(
    htmlContent: String,
    modifier: Modifier = Modifier,
) {
    // The WebView is built once in factory, and the update block loads later htmlContent
    // values into it when they differ from the last one loaded.
    AndroidView(
        factory = { context ->
            WebView(context).apply {
                val webViewBgColor = Color.Transparent
                val backgroundColor = webViewBgColor.toArgb()
                settings.javaScriptEnabled =
                    true // Enable JavaScript
                isVerticalScrollBarEnabled = false // Hide vertical scrollbar
                loadHtmlContent(this, htmlContent)
                tag = htmlContent
                // A transparent background lets whatever sits behind the composable show through
                // the page.
                setBackgroundColor(backgroundColor)
            }
        },
        update = { webView ->
            if (webView.tag != htmlContent) {
                loadHtmlContent(webView, htmlContent)
                webView.tag = htmlContent
            }
        },
        modifier = modifier,
    )
}
