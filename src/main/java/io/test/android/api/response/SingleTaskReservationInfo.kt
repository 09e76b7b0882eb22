/*
 * A reservation with an id, an execute_before value kept as a string, and a read-confirmed flag.
 */
package io.test.android.api.response

import com.squareup.moshi.Json

data class SingleTaskReservationInfo(
    @Json(name = "id") val id: String? = null,
    @Json(name = "execute_before") val executeBefore: String? = null,
    @Json(name = "tester_read_confirmed") val testerReadConfirmed: Boolean? = null,
)
