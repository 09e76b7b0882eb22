package io.test.android.data.model

/** HTML text in parts, shown one after the other. */
data class RichTextData(val tags: List<String> = emptyList())
