/*
 * Wraps the image string exchanged as JSON through Moshi.
 */
package mx.com.quavito.sdk.api.models.transactions

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ImageResponse(val image: String)
