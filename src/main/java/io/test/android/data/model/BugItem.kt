package io.test.android.data.model

import com.squareup.moshi.Json

/**
 * Data class to represent an item on Bug List screen.
 */
data class BugItem(
    @Json(name = "id")
    val id: String = "",
    @Json(name = "title")
    val title: String = "",
    @Json(name = "severity")
    val severity: String = ""
)
