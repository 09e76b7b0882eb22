package app.network

import kotlinx.coroutines.CancellationException
import org.json.JSONObject
import retrofit2.HttpException

/**
 * The outcome of an API call: the reply's data, or the error the server or the connection gave.
 */
sealed class ApiResult<out T> {
    data class Success<out T>(val data: T) : ApiResult<T>()
    data class Failure(val error: ApiError) : ApiResult<Nothing>()
}

/**
 * code is the HTTP status, null when no reply came. message is the server's `error` text, else the
 * HTTP status message, else the exception's message.
 */
data class ApiError(val code: Int?, val message: String?)

/** The JSON body of an error reply: {"error": "..."}. */
data class ErrorResponse(val error: String?)

/** Runs an API call and wraps its reply, or its failure, in an ApiResult. */
suspend fun <T> withApiCall(call: suspend () -> T): ApiResult<T> = try {
    ApiResult.Success(call())
} catch (e: CancellationException) {
    throw e
} catch (e: HttpException) {
    ApiResult.Failure(ApiError(e.code(), parseErrorResponse(e)?.error ?: e.message()))
} catch (e: Exception) {
    ApiResult.Failure(ApiError(null, e.message))
}

/** Reads the error reply's body; null when it has none or it is not a JSON object. */
fun parseErrorResponse(exception: HttpException): ErrorResponse? = try {
    exception.response()?.errorBody()?.string()?.let { body ->
        val json = JSONObject(body)
        ErrorResponse(if (json.isNull("error")) null else json.getString("error"))
    }
} catch (e: Exception) {
    null
}
