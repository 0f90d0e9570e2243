/*
 * Holds one value of any type as security, for Moshi serialization.
 */
package mx.com.quavito.sdk.api.models

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SecurityRequest<T>(
  val security: T
)
