/*
 * Renders RichTextData in a single text view. It joins the data's tags with <br> breaks and parses
 * the result as compact HTML.
 */
package io.test.android.common.view

import android.content.Context
import android.text.Html
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import io.test.android.data.model.RichTextData

/** Shows rich text: its HTML parts one under the other. */
class RichTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatTextView(context, attrs) {

    fun setText(content: RichTextData) {
        // The <br> joins put each tag on its own line. An empty tag list yields empty text, and a
        // single tag is shown as is.
        text = Html.fromHtml(content.tags.joinToString("<br>"), Html.FROM_HTML_MODE_COMPACT)
    }
}
