package mx.com.quavito.sdk.models

/**
 * Result of cancelling a sale: the cancelled sale's fields, folioNumber among them.
 */
class CancelResponse(success: Boolean, message: String) : SaleResponse(success, message)
