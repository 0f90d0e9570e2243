/*
 * Request to cancel an order, sent under report id 2 with an optional store id.
 */
package mx.com.quavito.sdk.models

import mx.com.quavito.sdk.exceptions.SmartApiException

class CancelRequest(appId: String, val orderId: String, val storeId: String? = null) :
    BaseRequest(appId) {

    override val idReport: Int
        get() = 2

    override fun checkArgs() {
        // Only an empty orderId is refused; a string of spaces passes.
        if (orderId.isEmpty()) throw SmartApiException("OrderId inválido")
    }
}
