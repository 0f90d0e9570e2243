/*
 * Outcome of refundJob: Success carries the approval fields, Failed a 3xx/4xx message, and Error
 * the exception.
 */
package authorization

sealed class RefundResult {
    data class Success(
        val approved: Boolean,
        val responseMsg: String,
        val responseCode: String
    ) : RefundResult()

    data class Failed(val message: String) : RefundResult()
    data class Error(val message: String, val e: Throwable) : RefundResult()
}
