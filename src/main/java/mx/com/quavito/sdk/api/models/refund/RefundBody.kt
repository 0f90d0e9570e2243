/*
 * Request body holding one TransactionId under the key "transaction".
 */
package mx.com.quavito.sdk.api.models.refund

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RefundBody(
    val transaction: TransactionId
)
