/*
 * Holds an environment test's page URL and description as a Parcelable, built from a possibly null
 * response with nulls turned into empty strings.
 */
package io.test.android.data.model

import android.os.Parcelable
import io.test.android.api.response.EnvironmentTestInfo
import kotlinx.parcelize.Parcelize

@Parcelize
data class EnvironmentTestData(
    val pageUrl: String = "",
    val description: String = "",
) : Parcelable {

    constructor(
        info: EnvironmentTestInfo?,
    ) : this(
        pageUrl = info?.pageUrl.orEmpty(),
        description = info?.description.orEmpty(),
    )

    /**
     * Either non-blank field is enough.
     */
    fun isNotEmpty() =
        pageUrl.isNotBlank() || description.isNotBlank()
}
