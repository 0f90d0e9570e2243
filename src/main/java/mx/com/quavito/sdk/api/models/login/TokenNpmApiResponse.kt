/*
 * Response body carrying the single token string returned by login.
 */
package mx.com.quavito.sdk.api.models.login

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TokenNpmApiResponse(
    val token: String,
)
