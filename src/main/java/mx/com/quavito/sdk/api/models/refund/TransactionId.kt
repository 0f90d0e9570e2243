/*
 * Identifier string, nested under "transaction" in RefundBody's JSON.
 */
package mx.com.quavito.sdk.api.models.refund

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TransactionId(
    val transactionId: String
)
