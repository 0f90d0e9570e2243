/*
 * Error payload with a required errorMessage string and an optional nested error object.
 */
package mx.com.quavito.sdk.api.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ErrorMessage(
  @Json(name = "errorMessage") val errorMessage: String,
  @Json(name = "error") val error: ErrorAdapter?
)
