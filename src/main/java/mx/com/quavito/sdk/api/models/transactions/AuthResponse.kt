/*
 * Authorization result holding three required strings, all non-null after parsing.
 */
package mx.com.quavito.sdk.api.models.transactions

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AuthResponse(
    val transaction: String,
    val responseCode: String,
    val issuerAuthData: String
)
