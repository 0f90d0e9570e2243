/*
 * Status lookup by folio under report id 9; checkArgs refuses only an empty folioId.
 */
package mx.com.quavito.sdk.models

import mx.com.quavito.sdk.exceptions.SmartApiException

class CheckStatusRequest(appId: String, val folioId: String) : BaseRequest(appId) {
    override val idReport: Int
        get() = 9

    override fun checkArgs() {
        if (folioId.isEmpty()) throw SmartApiException("Fólio inválido")
    }
}
