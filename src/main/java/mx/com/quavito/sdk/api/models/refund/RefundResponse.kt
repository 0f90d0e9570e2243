/*
 * Refund result; every field is required except responseText, which may be absent or null.
 */
package mx.com.quavito.sdk.api.models.refund

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RefundResponse(
    val approved: Boolean,
    val responseCode: String,
    val responseMsg: String,
    val responseText: String?,
    val timeIn: Long,
    val timeOut: Long,
    val type: String
)
