package io.test.android.data.model

import C7.e_2

/**
 * All fields are nullable and default to null, so any may be absent.
 */
data class Attachment(
    @field:e_2(name = "id")
    val id: String? = null,

    @field:e_2(name = "url")
    val url: String? = null,

    @field:e_2(name = "uuid")
    val uuid: String? = null
)
