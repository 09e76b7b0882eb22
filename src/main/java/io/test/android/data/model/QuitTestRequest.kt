package io.test.android.data.model

import C7.e_2

/**
 * reason is marked with the name quit_reason through e_2 on the field.
 */
data class QuitTestRequest(@field:e_2(name="quit_reason") var reason:String)
