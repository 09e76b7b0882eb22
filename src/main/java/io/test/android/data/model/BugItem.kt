package io.test.android.data.model

import C7.e_2

/**
 * Data class to represent an item on Bug List screen.
 */
data class BugItem(
    @field:e_2(name = "id")
    val id: String = ""
)
