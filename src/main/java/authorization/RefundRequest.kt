/*
 * Refund inputs; refundJob reads only accessToken, which it sends as the bearer token.
 */
package authorization

data class RefundRequest(
    val url: String,
    val accessToken: String,
    val transactionId: String
) {
    override fun toString(): String =
        "Param(url=$url, accessToken=$accessToken, transactionId=$transactionId)"
}
