/*
 * Holds a supervisor job and an IO-dispatcher context for payment coroutines, plus the image
 * voucher parameter and result types.
 */
package authorization

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren

internal class PaymentScope {
    val job = SupervisorJob()
    val context = Dispatchers.IO + job

    /**
     * Only children are cancelled, so the supervisor job stays active and the same context can
     * still launch new work afterwards.
     */
    fun cancel() {
        if (job.isActive) {
            job.cancelChildren()
        }
    }

    data class ImageVoucherParams(
        val url: String,
        val accessToken: String,
        val voucher_id: String
    ) {
        override fun toString(): String =
            "Param(url=$url, accessToken=$accessToken, voucher_id=$voucher_id)"
    }

    sealed class ImageVoucherResult {
        data class Success(val image: String) : ImageVoucherResult()
        data class Failed(val message: String) : ImageVoucherResult()
        data class Error(val message: String, val e: Throwable) : ImageVoucherResult()
    }
}
