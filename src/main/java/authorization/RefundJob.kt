package authorization

import api.SdkApi
import converter.JsonConverter
import mx.com.quavito.sdk.api.models.ErrorMessage
import mx.com.quavito.sdk.api.models.refund.RefundBody
import retrofit2.HttpException
import kotlinx.coroutines.CoroutineScope

internal suspend fun refundJob(
    api: SdkApi,
    request: RefundRequest,
    body: RefundBody,
    callback: (result: RefundResult) -> Unit
) {
    try {
        val response = api.refund(
            token = "Bearer ${request.accessToken}",
            body = body
        )
        // Success only means the call returned; approved holds the outcome of the refund.
        callback(
            RefundResult.Success(
                approved = response.approved,
                responseMsg = response.responseMsg,
                responseCode = response.responseCode
            )
        )
    } catch (e: Exception) {
        e.printStackTrace()
        if (e is HttpException) {
            val errorBody = e.response()?.errorBody()?.string()
            // A 3xx or 4xx error body is parsed as ErrorMessage, and its errorMessage becomes the
            // Failed text (or the code, when the body is no ErrorMessage). Any other status goes to
            // Error with the exception.
            when (e.code()) {
                in 300..499 -> {
                    val error = JsonConverter().fromJson(errorBody, ErrorMessage::class.java)
                    callback(RefundResult.Failed(error?.errorMessage ?: "Server Error, code: ${e.code()}"))
                }
                else -> {
                    callback(RefundResult.Error("Server Error", e))
                }
            }
        } else {
            callback(RefundResult.Error("Server Error", e))
        }
    }
}

/**
 * refundJob as a launch block.
 */
internal class RefundJob(
    private val api: SdkApi,
    private val request: RefundRequest,
    private val body: RefundBody,
    private val callback: (result: RefundResult) -> Unit
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = refundJob(api, request, body, callback)
}
