/*
 * Card data with a required encoding type and three optional fields defaulting to null.
 */
package mx.com.quavito.sdk.api.models.transactions

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Card(
    val EMVTagsEncType: String,
    val EMVTags: String? = null,
    val track1: String? = null,
    val track2: String? = null
)
