package mx.com.quavito.sdk.models

/**
 * Response carrying a store identifier.
 */
open class StoreResponse(success: Boolean, message: String, val storeId: String?): BaseResponse(success, message)
