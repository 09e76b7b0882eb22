package io.test.android.data.model

import com.squareup.moshi.Json

/**
 * reason is marked with the name quit_reason through Json on the field.
 */
data class QuitTestRequest(@Json(name="quit_reason") var reason:String)
