/*
 * Pairs each transaction kind with a fixed string code, read through code.
 */
package mx.com.quavito.sdk.transactions

enum class TransactionCodes(val code:String){
    BAND("2"),
    ICC_CODE("5"),
    NFC_CODE("7")
}
