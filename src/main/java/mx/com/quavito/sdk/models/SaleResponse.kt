package mx.com.quavito.sdk.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Result of a sale transaction.
 */
open class SaleResponse constructor(success: Boolean, message: String, val affiliation:String? = null, val storeName:String? = null,
                                             val reprintModule:String? = null, val streetName:String? = null, val cityName:String? = null,
                                             val bankName:String? = null, @SerializedName(value = "cardType", alternate = ["cardNature"])@Expose(serialize = false) val cardNature:String? = null,
                                             val cardTypeName:String? = null, val moduleLote:String? = null, val moduleCharge:String? = null,
                                             @SerializedName(value = "terminalId", alternate = ["moduleTerminal"])@Expose(serialize = false) val moduleTerminal:String? = null, val applicationLabel:String? = null,
                                             @SerializedName(value = "customerName", alternate = ["moduleName"])@Expose(serialize = false) val moduleName:String? = null, val preAuth:String? = null,
                                             @SerializedName(value = "cardNumber", alternate = ["spanRoute"])@Expose(serialize = false)val spanRoute:String? = null, val authCode:String? = null,
                                             val tipLessAmount:String? = null, val tipAmount:String? = null, @SerializedName(value = "amount", alternate = ["authAmount"])@Expose(serialize = false)val authAmount:String? = null,
                                             @SerializedName(value = "aid", alternate = ["attribute12"])@Expose(serialize = false) val attribute12:String? = null, @SerializedName(value = "arqc", alternate = ["attribute11"])@Expose(serialize = false) val attribute11:String? = null,
                                             val cardExpDate:String? = null, val orderId:String? = null, val promotion:String? = null,
                                             val rePrintMark:String? = null, val rePrintDate:String? = null, val hexSign:String? = null,
                                             val transDate:String? = null, val preStatus:Int? = null, @SerializedName(value = "responseCode", alternate = ["code"])@Expose(serialize = false) val code:String? = null,
                                             @SerializedName(value = "transactionCertificate", alternate = ["transactionCert"])@Expose(serialize = false)val transactionCert:String? = null,
                                             val transType:String? = null, val isQps:Int? = null, val hasPin:Boolean? = null,
                                             val folioNumber:String? = "", val internalNumber:String? = "", val tableId:String? = "",
                                             var traceability: Any? = null, var bin:String? = "", var isRePrint:Boolean = false,
                                             var storeId:String? = null, var transactionId:String? = null): BaseResponse(success, message)
