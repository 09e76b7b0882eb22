/*
 * Holds the profile bio field's key, texts and current value.
 */
package io.test.android.data.model

data class TesterProfileBioData(
    val key: String = "",
    val label: String = "",
    val hint: String = "",
    val placeholder: String = "",
    val value: String = ""
)
