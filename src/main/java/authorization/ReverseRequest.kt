/*
 * Inputs for reverseJob: transaction and order form the request body, and accessToken becomes the
 * bearer token.
 */
package authorization

import mx.com.quavito.sdk.api.models.transactions.Order
import mx.com.quavito.sdk.api.models.transactions.Transaction

data class ReverseRequest(
    val url: String,
    val accessToken: String,
    val transaction: Transaction,
    val order: Order
) {
    override fun toString(): String =
        "Param(url=$url, accessToken=$accessToken, transaction=$transaction, order=$order)"
}
