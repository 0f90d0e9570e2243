/*
 * Holds one sale record whose nineteen properties are all non-null and have no defaults.
 */
package mx.com.quavito.sdk.api.models.sale

import com.squareup.moshi.JsonClass

/**
 * Moshi builds this class's adapter, so any JSON key that is absent or null makes parsing fail.
 */
@JsonClass(generateAdapter = true)
data class Sale(
    val authDate: String,
    val amount: Double,
    val orderId: Long,
    val tipAmount: Double,
    val transTypeCd: String,
    val userName: String,
    val userId: Int,
    val transactionId: String,
    val responseCode: String,
    val reference: String,
    val transRef: String,
    val web: Boolean,
    val voucherID: String,
    val transDate: String,
    val cardNumber: String,
    val transStatus: String,
    val ticketID: Long,
    val latitude: Double,
    val longitude: Double,
)
