package mx.com.quavito.sdk.api.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The error object inside an ErrorMessage body; both keys are required.
 */
@JsonClass(generateAdapter = true)
class ErrorAdapter(
  @Json(name = "code") val code: Int,
  @Json(name = "name") val name: String
)
