package io.test.android.api.response

import C7.e_2

data class GenericStatusCodeResponse(
      @e_2(name = "status") val statusCode: Int? = null,
)
