package mx.com.quavito.sdk.models

/**
 * Settlement request, optionally limited to one store.
 *
 * @param storeId Store identifier, may be null
 */
class SettlementRequest(appId: String, val storeId:String? = null):BaseRequest(appId) {

    /**
     * No checks, since a null storeId is accepted and means no store filter.
     */
    override fun checkArgs() {

    }

    override val idReport: Int get() = 10
}
