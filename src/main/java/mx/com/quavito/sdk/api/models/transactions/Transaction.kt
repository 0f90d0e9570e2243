/*
 * Carries one card payment as immutable data, with defaults for currency, promotion, trace audit,
 * ksn and attribute1 when callers leave them out.
 */
package mx.com.quavito.sdk.api.models.transactions

import com.squareup.moshi.JsonClass

/**
 * Moshi codegen builds this class's JSON adapter at compile time instead of using reflection.
 */
@JsonClass(generateAdapter = true)
data class Transaction(
    // ISO 4217 numeric code (MXN)
    val currencyCode: String = "484",
    val promotion: String = "000000",
    val terminalId: String,
    val total: Double,
    val subTotal: Double,
    val tipAmount: Double,
    val reference: String?,
    val card: Card,
    val cardholderPresentCode: String,
    val latitude: Double?,
    val longitude: Double?,
    val cardholderName: String?,
    val remTraceAudit: Int = 65,
    val ksn: String = "",
    val attribute1: String = "",
)
