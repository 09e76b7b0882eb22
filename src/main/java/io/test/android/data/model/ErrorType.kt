/*
 * Network errors carry an optional code and message plus a retry callback defaulting to
 * DefaultActions.noOp(); validation errors carry a message.
 */
package io.test.android.data.model

import actions.DefaultActions

sealed class ErrorType {
    data class NetworkError(
        val code: Int?,
        val message: String?,
        val retryAction: () -> Unit = DefaultActions.noOp(),
    ) : ErrorType()

    data class ValidationError(
        val errorMessage: String,
    ) : ErrorType()
}
