/*
 * Holds one block of text under a title, kept as two plain strings.
 */
package io.test.android.data.model

data class AdditionalInfoData(val title: String, val content: String)
