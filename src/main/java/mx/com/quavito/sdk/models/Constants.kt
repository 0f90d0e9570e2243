/*
 * Request codes from 100 to 112, with none set to 101; each equals 100 plus the matching model's
 * idReport, e.g. SaleRequest 0 gives 100 and CheckStatusRequest 9 gives 109.
 */
package mx.com.quavito.sdk.models

object Constants {
    const val SALE_REQUEST = 100
    const val REPRINT_REQUEST = 103
    const val PRINT_REQUEST = 104
    const val NAVIGATION_REQUEST = 105
    const val STATUS_REQUEST = 106
    const val SHOW_NAVBAR_REQUEST = 107
    const val SHOW_STATBAR_REQUEST = 108
    const val CHECK_STATUS_REQUEST = 109
    const val SETTLEMENT_REQUEST = 110
    const val READ_MAGNETIC_REQUEST = 111
    const val GET_STORE_ID = 112
    const val CANCEL_REQUEST = 102
}
