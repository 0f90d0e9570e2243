/*
 * One item line of an order; Moshi generates its JSON adapter.
 */
package mx.com.quavito.sdk.api.models.transactions

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Product(
    val productId: Int,
    val quantity: Int,
    val unitPrice: Double
)
