package io.test.android.data.model

import com.squareup.moshi.Json

/**
 * Property names differ from the Json names, for example appType and app_type.
 */
class Product(
    @Json(name = "id")
    val id: Int,
    @Json(name = "name")
    val name: String,
    @Json(name = "app_type")
    val appType: String,
)
