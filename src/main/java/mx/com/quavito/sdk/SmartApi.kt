/*
 * Declares the SDK operations: transactions, settlement, magnetic card reads, store ID lookup,
 * status and navigation bar control, and page creation. None of these calls returns a value. Only
 * onResult returns data: it turns an activity's requestCode, resultCode and Intent into a
 * BaseResponse.
 */
package mx.com.quavito.sdk

import android.content.Intent
import android.graphics.Bitmap
import mx.com.quavito.sdk.models.BaseRequest
import mx.com.quavito.sdk.models.BaseResponse
import mx.com.quavito.sdk.models.NavBarButtons

interface SmartApi {

    fun doTrans(request: BaseRequest)

    fun doTrans(request: BaseRequest, displayScreenTip: Boolean, disablePrintAnimation: Boolean = false)

    fun doTrans(request: BaseRequest, logo: Bitmap?)

    fun doTrans(request: BaseRequest, additionalData: IPage?)

    /**
     * Every parameter after request has a default here. A call passing only request resolves to
     * the single-argument overload, because Kotlin prefers candidates that need no defaults.
     */
    fun doTrans(request: BaseRequest, additionalData: IPage? = null,
                logo: Bitmap? = null,
                displayScreenTip: Boolean = false, disablePrintAnimation: Boolean = false)

    fun readMagneticCardBand()

    fun doSettlement(request : BaseRequest)

    fun getStoreID()

    fun showStatusBar(enable : Boolean)

    fun enableStatusBar(enable : Boolean)

    fun enableNavigation(key : NavBarButtons, enable : Boolean)

    fun showNavBar(enable : Boolean)

    fun createPage() : IPage

    fun onResult(requestCode : Int, resultCode : Int, data : Intent?) : BaseResponse
}
