/*
 * Sales detail of one order with its cashier, transaction and products, with a generated JSON
 * adapter.
 */
package mx.com.quavito.sdk.api.models.transactions

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ReportSalesDetail(
    val orderId: String,
    val cashierId: String,
    val cashierName: String,
    val transaction: Transaction,
    val products: List<Product>
)
