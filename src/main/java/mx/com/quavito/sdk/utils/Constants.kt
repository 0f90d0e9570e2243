package mx.com.quavito.sdk.utils

/**
 * The payment app (package mx.com.quavito.smartpos, whose provider Message writes to) is started
 * with ACTION on URI. ID_REPORT, APP_ID and DATA are the keys of BaseRequest.toBundle.
 */
object Constants {
    const val ACTION = "mx.com.quavito.smartpos.SMART_SDK"
    const val URI = "smartpos://mx.com.quavito.smartpos"
    const val ID_REPORT = "ID_REPORT"
    const val APP_ID = "APP_ID"
    const val DATA = "DATA"
}
