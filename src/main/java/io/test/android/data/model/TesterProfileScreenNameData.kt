package io.test.android.data.model

/**
 * hint may hold HTML.
 */
data class TesterProfileScreenNameData(
    val key: String = "",
    val label: String = "",
    val hint: String = "",
    val value: String = "",
    val editable: Boolean = false,
    val warningTitle: String = "",
    val warningMessage: String = ""
) {
    /** Without a key there is no field to edit. */
    fun isEmpty(): Boolean = key.isBlank()
}
