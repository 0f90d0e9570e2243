/*
 * Carries a navigation key code and an enable flag under report id 5; checkArgs refuses only key
 * 0.
 */
package mx.com.quavito.sdk.models

import mx.com.quavito.sdk.exceptions.SmartApiException

class NavigationRequest(appId: String, val key: Int, val enable: Boolean) : BaseRequest(appId) {

    override val idReport: Int
        get() = 5

    override fun checkArgs() {
        if (key == 0) throw SmartApiException("Valor inválido")
    }
}
