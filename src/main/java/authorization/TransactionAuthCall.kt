/*
 * Sends a transaction authorization to the SDK API and reports the outcome through a callback as
 * Success, Failed or Error, so callers never see an exception. The suspend function turns the
 * transaction and order into a JSON body. It posts that body with a PNG multipart part when the
 * params carry a file, and as JSON alone otherwise. TransactionAuthCall wraps the same call as a
 * suspend block taking a CoroutineScope, so one instance can run as a coroutine body.
 */
package authorization

import api.SdkApi
import authorization.TransactionAuthRepository.Param
import authorization.TransactionAuthRepository.TransactionResult
import authorization.TransactionAuthRepository.TransactionResult.Error
import authorization.TransactionAuthRepository.TransactionResult.Failed
import authorization.TransactionAuthRepository.TransactionResult.Success
import converter.JsonConverter
import mx.com.quavito.sdk.api.models.ErrorMessage
import mx.com.quavito.sdk.api.models.transactions.AuthBody
import mx.com.quavito.sdk.api.models.transactions.AuthResponse
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.HttpException
import kotlinx.coroutines.CoroutineScope

            suspend fun transactionAuthCall(params: Param, authApi: SdkApi, callback: (TransactionResult) -> Unit)
            {
                try {
                    val authBody = AuthBody(transaction = params.transaction, order = params.order)
                    val jsonString = JsonConverter().toJson(authBody, AuthBody::class.java)
                    // If the converter returns null, the !! throws a NullPointerException, which
                    // the catch below reports as Error.
                    val authRequestBody = jsonString!!.toRequestBody(contentType = "application/json".toMediaTypeOrNull())
                    var response: AuthResponse? = null

                    if (params.file != null)
                    {
                        // The file is always labelled image/png, whatever its real type; its own
                        // name becomes the filename of the form part named "file".
                        val requestFile = params.file.asRequestBody("image/png".toMediaTypeOrNull())
                        val filePart = MultipartBody.Part.createFormData("file", params.file.name, requestFile)
                        response = authApi.authWithFile(token = "Bearer ${params.accessToken}", file = filePart, jsonRequest = authRequestBody)
                    }

                    // Without an attached file the authorization is sent as JSON only
                    if (response == null)
                    {
                        response = authApi.authJsonOnly(token = "Bearer ${params.accessToken}", jsonRequest = authRequestBody)
                    }
                    // The callback runs inside the try, so an exception thrown by the callback
                    // itself is caught below and leads to a second callback, this time with Error.
                    callback(Success(response.transaction))

                }
                catch (e: Exception)
                {
                    e.printStackTrace()
                    if (e is HttpException)
                    {
                        // Null when there is no response or no error body; string() reads the
                        // whole body, which can be read only once.
                        val errorString = e.response()?.errorBody()?.string()
                        // The range is inclusive: 404 gives Failed, while 500 gives Error.
                        if (e.code() in 300..499)
                        {
                            // For 3xx and 4xx the body is expected as ErrorMessage JSON, whose
                            // errorMessage becomes the Failed text; without one, the text names the code.
                            val error = JsonConverter().fromJson(errorString, ErrorMessage::class.java)
                            callback(Failed(error?.errorMessage ?: "Server Error, code: ${e.code()}"))
                        }
                        else
                        {
                            // 5xx and any other status outside 300..499 keep the exception for the
                            // caller.
                            callback(Error("Server Error", e))
                        }
                    }
                    else
                    {
                        // Covers failures that are not HTTP, such as network errors, conversion
                        // errors or the null from the converter.
                        callback(Error("Server Error", e))
                    }
                }
            }

/**
 * transactionAuthCall as a launch block.
 */
class TransactionAuthCall(
    private val params: Param,
    private val authApi: SdkApi,
    private val callback: (TransactionResult) -> Unit
) : suspend (CoroutineScope) -> Unit {
    /**
     * The scope argument is unused; each invoke makes one complete authorization call.
     */
    override suspend fun invoke(scope: CoroutineScope) = transactionAuthCall(params, authApi, callback)
}
