package io.test.android.data.model

/** One numbered step of a bug report's steps to reproduce. */
data class StepsSubItem(val value: String = "", val number: Int = 0)
