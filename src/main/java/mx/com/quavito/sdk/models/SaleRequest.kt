/*
 * Sale request under report id 0: a required amount plus optional tip, msi, waiter, table,
 * settlement and other fields, all serialized by Gson in toBundle.
 */
package mx.com.quavito.sdk.models

import com.google.gson.annotations.SerializedName

import mx.com.quavito.sdk.exceptions.SmartApiException

class SaleRequest(
    appId: String,
    val amount: Double,
    val tip: Double? = null,
    val msi: Int? = null,
    @SerializedName(value = "waiter", alternate = ["waitressid"]) val waiter: Int? = null,
    val settlementId: Int? = null,
    val settlementDate: String? = null,
    val table: String? = null,
    val folio: String? = null,
    val checkIn: Boolean? = false,
    val tableId: Boolean? = false,
    val additionalData: Any? = null,
    val traceability: Any? = null,
    val exchangeRateUsd: String? = null,
    val pendingAmount: String? = null,
    val storeId: String? = null
) : BaseRequest(appId) {

    override val idReport: Int
        get() = 0

    override fun checkArgs() {
        // The amount range is inclusive, so 0.01 and 999999.99 pass while 0.0 and 1000000.0 throw;
        // tip and the other fields are not checked.
        if (amount !in 0.01..999999.99) throw SmartApiException("Monto inválido")
    }
}
