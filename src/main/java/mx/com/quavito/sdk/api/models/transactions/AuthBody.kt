/*
 * Request body that pairs one Transaction with one Order, both required.
 */
package mx.com.quavito.sdk.api.models.transactions

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AuthBody(val transaction: Transaction, val order: Order)
