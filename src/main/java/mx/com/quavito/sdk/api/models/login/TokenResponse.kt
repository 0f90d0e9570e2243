/*
 * Pairs a token string with an integer storeId, unlike TokenNpmApiResponse.
 */
package mx.com.quavito.sdk.api.models.login

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TokenResponse(
    val token: String,
    val storeId: Int
)
