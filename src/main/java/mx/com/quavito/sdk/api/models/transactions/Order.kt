package mx.com.quavito.sdk.api.models.transactions

import com.squareup.moshi.JsonClass

/**
 * It's a order
 */
@JsonClass(generateAdapter = true)
data class Order(
    val orderId: String,
    val mode: String = "P",
    val totalAmount: Double,
    val weightShip: Int = 1,
    val quantityShip: Int = 1,
    val products: List<Product>
)
