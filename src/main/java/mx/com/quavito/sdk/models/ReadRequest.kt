/*
 * Read request carrying only appId, under report id 11, with nothing to validate.
 */
package mx.com.quavito.sdk.models

class ReadRequest(appId: String) : BaseRequest(appId) {
    override val idReport: Int
        get() = 11

    override fun checkArgs() {
    }
}
