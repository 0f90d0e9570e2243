/*
 * Wraps one value of any type under a security key.
 */
package mx.com.quavito.sdk.api.models

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SecurityNpmApiRequest<T>(
    val security: T
)
