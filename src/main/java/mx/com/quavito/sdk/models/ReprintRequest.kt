/*
 * Reprint request under report id 3, addressed by order id or folio id, with an optional store id.
 */
package mx.com.quavito.sdk.models

import mx.com.quavito.sdk.exceptions.SmartApiException

class ReprintRequest(
    appId: String,
    val orderId: String,
    val storeId: String? = null,
    val folioId: String? = null
) : BaseRequest(appId) {

    override val idReport: Int
        get() = 3

    override fun checkArgs() {
        // Fails only when both are missing, that is, orderId is empty and folioId is null or
        // empty; either one alone is enough.
        if (orderId.isEmpty() && folioId.isNullOrEmpty()) throw SmartApiException("OrderId inválido Reprint Request")
    }
}
