package app.paging

import androidx.core.text.HtmlCompat

/** Server texts that carry HTML markup, as styled text for a TextView. */
object LanguageFormatter {
    fun format(text: String): CharSequence = HtmlCompat.fromHtml(text, HtmlCompat.FROM_HTML_MODE_COMPACT)
}
