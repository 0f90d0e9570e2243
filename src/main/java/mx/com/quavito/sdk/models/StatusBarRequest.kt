package mx.com.quavito.sdk.models

/**
 * Request to enable or disable the status bar.
 *
 * @param appId String - application ID
 *
 * @param enable Boolean - true to enable, false to disable
 */
class StatusBarRequest(appId:String, val enable:Boolean):BaseRequest(appId) {

    /**
     * Both values of enable are valid, so nothing needs checking.
     */
    override fun checkArgs() {
    }

    override val idReport: Int get() = 6
}
