package io.test.android.data.model

import C7.e_2

/**
 * Property names differ from the e_2 names, for example appType and app_type.
 */
class Product(
    @field:e_2(name = "id")
    val id: Int,
    @field:e_2(name = "name")
    val name: String,
    @field:e_2(name = "app_type")
    val appType: String,
)
