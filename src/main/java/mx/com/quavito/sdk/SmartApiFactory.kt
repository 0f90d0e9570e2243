package mx.com.quavito.sdk

import android.app.Activity

/**
 * Entry point of the payment-app bridge. Java callers use SmartApiFactory.INSTANCE, often from a
 * field initializer, so nothing here touches the activity's context.
 */
object SmartApiFactory {

    fun createSmartApi(activity: Activity): SmartApi = SmartApiImpl(activity)
}
