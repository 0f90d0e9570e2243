/*
 * Fetches a voucher image through SdkApi using the bearer access token and hands the outcome to
 * the callback as a PaymentScope.ImageVoucherResult instead of throwing. ImageVoucherJob wraps the
 * same call as a suspend block taking a CoroutineScope, which it ignores, so it can be passed to a
 * coroutine launcher.
 */
package authorization

import api.SdkApi
import retrofit2.HttpException
import kotlinx.coroutines.CoroutineScope

internal suspend fun imageVoucherJob(
    api: SdkApi,
    params: PaymentScope.ImageVoucherParams,
    callback: (result: PaymentScope.ImageVoucherResult) -> Unit
) {
    try {
        val response = api.fetchImageVoucher(
            token = "Bearer ${params.accessToken}",
            voucherId = params.voucher_id
        )
        callback(PaymentScope.ImageVoucherResult.Success(response.image))
    } catch (e: Exception) {
        e.printStackTrace()
        if (e is HttpException) {
            val errorBody = e.response()?.errorBody()?.string()
            // Status 300 to 499 becomes Failed with the raw error body text, which reads
            // "HttpException null" when there is no body; any other status becomes Error carrying
            // the exception.
            when (e.code()) {
                in 300..499 -> {
                    callback(PaymentScope.ImageVoucherResult.Failed("HttpException $errorBody"))
                }
                else -> {
                    callback(PaymentScope.ImageVoucherResult.Error("Server Error", e))
                }
            }
        } else {
            callback(PaymentScope.ImageVoucherResult.Error("Server Error", e))
        }
    }
}

/**
 * imageVoucherJob as a launch block.
 */
internal class ImageVoucherJob(
    private val api: SdkApi,
    private val params: PaymentScope.ImageVoucherParams,
    private val callback: (result: PaymentScope.ImageVoucherResult) -> Unit
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = imageVoucherJob(api, params, callback)
}
