package mx.com.quavito.sdk.models

/**
 * Result of reprinting a sale's ticket or checking its status: the sale's fields.
 */
class ReprintResponse(success: Boolean, message: String) : SaleResponse(success, message)
