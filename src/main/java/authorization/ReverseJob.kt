/*
 * Reverses a transaction by sending its transaction and order as an AuthBody with the bearer
 * access token, then hands a ReverseResult to the callback instead of throwing. ReverseJob wraps
 * the call as a suspend block taking an ignored CoroutineScope.
 */
package authorization

import api.SdkApi
import mx.com.quavito.sdk.api.models.transactions.AuthBody
import retrofit2.HttpException
import kotlinx.coroutines.CoroutineScope

internal suspend fun reverseJob(
    request: ReverseRequest,
    api: SdkApi,
    callback: (result: ReverseResult) -> Unit
) {
    try {
        val requestBody = AuthBody(request.transaction, request.order)
        val response = api.reverse(
            token = "Bearer ${request.accessToken}",
            body = requestBody
        )
        callback(
            ReverseResult.Success(
                approved = response.approved,
                responseCode = response.responseCode
            )
        )
    } catch (e: Exception) {
        e.printStackTrace()
        // Every HTTP error status, 5xx included, becomes Failed with the fixed text
        // "Unauthorized"; the error body is not read.
        if (e is HttpException) {
            callback(
                ReverseResult.Failed("Unauthorized")
            )
        } else {
            callback(
                ReverseResult.Error(
                    "Server Error",
                    e
                )
            )
        }
    }
}

/**
 * reverseJob as a launch block.
 */
internal class ReverseJob(
    private val request: ReverseRequest,
    private val api: SdkApi,
    private val callback: (result: ReverseResult) -> Unit
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = reverseJob(request, api, callback)
}
