/*
 * Wraps one transaction identifier in a single-field data object.
 */
package mx.com.quavito.sdk.api.models.transactions

data class TransactionIdBody(
    val transactionId: String,
)
