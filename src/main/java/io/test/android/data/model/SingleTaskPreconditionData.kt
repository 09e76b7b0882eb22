/*
 * Converts a possibly null precondition response into a model whose absent fields become empty
 * strings.
 */
package io.test.android.data.model

import io.test.android.api.response.SingleTaskPreconditionInfo

data class SingleTaskPreconditionData (
    val content: String = "",
    val actionText: String = "",
) {
    @SuppressWarnings("KotlinConstructor")
    constructor(info: SingleTaskPreconditionInfo?): this(
        content = info?.content ?: "",
        actionText = info?.actionText ?: "",
    )

    /**
     * One non-blank field is enough to count as present.
     */
    fun isNotEmpty(): Boolean =
        content.isNotBlank() || actionText.isNotBlank()
}
