/*
 * Holds the approval flag, code and texts of a server reply.
 */
package mx.com.quavito.sdk.api.models.transactions

data class ResponseDetail(
    val approved: Boolean,
    val responseCode: String,
    val responseMsg: String,
    val responseText: String
)
