/*
 * Connects to a QPOS card reader over Bluetooth and turns the reader's callbacks into calls on the
 * host's INpTransactions. connect() opens the link, and the reader then drives a chain of
 * callbacks in QposListener: connected, then id, then info, then an amount from the host, then
 * doTrade. A chip read starts the EMV application, and both chip and contactless reads end in
 * onRequestOnlineProcess, which hands the card data to the host. The host answers through
 * sendOnlineResult, and the reader's final result is mapped for the host and followed by reset(),
 * which closes the link. All reader calls go through the shared qposService that connect() sets.
 */
package emv2

import android.bluetooth.BluetoothDevice
import android.content.Context
import android.os.Handler
import android.os.Looper

import com.dspread.xpos.QPOSService

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.HashMap
import java.util.Hashtable
import java.util.LinkedHashMap

import mx.com.quavito.sdk.listener.INpTransactions
import mx.com.quavito.sdk.listener.NpErrorEnum
import mx.com.quavito.sdk.listener.NpTransactionEnum
import mx.com.quavito.sdk.transactions.TransactionCodes
import sdk.SdkSettings
import sdk.TransactionStore

/**
 * Drives a QPOS card reader over Bluetooth and forwards its callbacks to INpTransactions. reset()
 * closes the connection.
 */
class QposController constructor(val context: Context, private val posPrefs: SdkSettings, private val transPrefs : TransactionStore, private val transactions : INpTransactions): ActionListener {

    /**
     * Set only by connect(). reset() and cancel() check isInitialized first, while the listener
     * callbacks and sendOnlineResult assume it is set and would throw
     * UninitializedPropertyAccessException otherwise.
     */
    private lateinit var qposService: QPOSService
    /**
     * Connection attempts left for connect(). Each failed attempt lowers it; at 0 it goes back to 3
     * and connect() returns without reporting anything.
     */
    private var retryCount = 3

    override fun connect() {

        // With retryCount starting at 3, three throwing attempts run (3, 2 and 1 left) before the
        // fourth call sees 0, restores the count and gives up.
        if (retryCount == 0){
            retryCount = 3
            return
        }
        try {

            // The listener is registered before connectBluetoothDevice, so the connected callback
            // has a receiver, and callbacks are delivered through a Handler bound to the main
            // looper. The buffer is cleared first, so bytes left from an earlier session are
            // dropped.
            qposService = QPOSService.getInstance(QPOSService.CommunicationMode.BLUETOOTH)
            qposService.setConext(context)
            qposService.initListener(Handler(Looper.getMainLooper()), QposListener())
            qposService.clearBluetoothBuffer()
            // The flow continues in onRequestQposConnected once the reader reports the link.
            qposService.connectBluetoothDevice(true, 25,posPrefs.readerAddress)

        } catch (e: Exception) {
            // Only exceptions thrown by the setup calls count as failed attempts. The recursive
            // call repeats the whole setup with one fewer attempt left.
            e.printStackTrace()
            retryCount--
            connect()
        }
    }

    override fun cancel() {

        // When a listener is registered, cancelling goes through onRequestTransactionResult as if
        // the reader had reported CANCEL, so the host gets CANCEL and the session is also reset.
        // Without a service or listener, only the host is told.
        if(this::qposService.isInitialized && qposService.listener != null) {
            qposService.listener.onRequestTransactionResult(QPOSService.TransactionResult.CANCEL)
        } else {
            transactions.transactionResult(NpTransactionEnum.CANCEL)
        }

    }

    /**
     * Sends the fixed online result to the reader; the session ends when the reader gives its
     * final result (onRequestTransactionResult). This needs connect() to have set qposService first.
     */
    override fun sendOnlineResult(transaction: String) {
        qposService.sendOnlineProcessResult("8A023030")
    }

    override fun reset(){

        try {
            // The guard makes reset() do nothing before connect() has set qposService. The reader
            // is reset while the link is still up, then disconnected, then the buffer is cleared.
            // Exceptions are only printed, so the error paths that call reset() still go on to
            // notify the host.
            if (this::qposService.isInitialized) {
                qposService.resetQPOS()
                qposService.disconnectBT()
                qposService.clearBluetoothBuffer()
            }
        }  catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Declared as an inner class so it can reach qposService, the settings stores and transactions
     * of the enclosing controller. Callbacks left empty mean those reader events have no effect.
     */
    private inner class QposListener : QPOSService.QPOSServiceListener{

        /**
         *
         * General Methods
         */


        override fun onRequestDeviceScanFinished() {

        }

        override fun onQposIdResult(hashtable: Hashtable<String, String>?) {

            // A missing posId throws instead of storing an empty pos id. The info request
            // runs only after the id is saved.
            posPrefs.posId = hashtable?.get("posId") ?: throw IllegalStateException("onQposIdResult should not be null")
            qposService.getQposInfo()

        }

        override fun onRequestNoQposDetected() {

            // No reader answered, so the host is asked to start Bluetooth connectivity. Nothing
            // here retries by itself.
            transactions.startBluetoothConnectivity()
        }

        override fun onRequestIsServerConnected() {

            // Always answers true, whatever the actual connection state.
            qposService.isServerConnected(true)
        }

        override fun onError(e: QPOSService.Error?) {

            // Every error except DEVICE_RESET, including a null one, closes the session before the
            // host is told, so the host always sees a disconnected reader.
            if (e != QPOSService.Error.DEVICE_RESET)
                reset()

            // Twenty-one reader errors map by name to NpErrorEnum. Null or any other value becomes
            // GENERIC_ERROR.
            val npError = when (e) {
                QPOSService.Error.TIMEOUT -> NpErrorEnum.TIMEOUT
                QPOSService.Error.MAC_ERROR -> NpErrorEnum.MAC_ERROR
                QPOSService.Error.CMD_TIMEOUT -> NpErrorEnum.CMD_TIMEOUT
                QPOSService.Error.CMD_NOT_AVAILABLE -> NpErrorEnum.CMD_NOT_AVAILABLE
                QPOSService.Error.DEVICE_RESET -> NpErrorEnum.DEVICE_RESET
                QPOSService.Error.UNKNOWN -> NpErrorEnum.UNKNOWN
                QPOSService.Error.DEVICE_BUSY -> NpErrorEnum.DEVICE_BUSY
                QPOSService.Error.INPUT_OUT_OF_RANGE -> NpErrorEnum.INPUT_OUT_OF_RANGE
                QPOSService.Error.INPUT_INVALID_FORMAT -> NpErrorEnum.INPUT_INVALID_FORMAT
                QPOSService.Error.INPUT_ZERO_VALUES -> NpErrorEnum.INPUT_ZERO_VALUES
                QPOSService.Error.INPUT_INVALID -> NpErrorEnum.INPUT_INVALID
                QPOSService.Error.CASHBACK_NOT_SUPPORTED -> NpErrorEnum.CASHBACK_NOT_SUPPORTED
                QPOSService.Error.CRC_ERROR -> NpErrorEnum.CRC_ERROR
                QPOSService.Error.COMM_ERROR -> NpErrorEnum.COMM_ERROR
                QPOSService.Error.WR_DATA_ERROR -> NpErrorEnum.WR_DATA_ERROR
                QPOSService.Error.EMV_APP_CFG_ERROR -> NpErrorEnum.EMV_APP_CFG_ERROR
                QPOSService.Error.EMV_CAPK_CFG_ERROR -> NpErrorEnum.EMV_CAPK_CFG_ERROR
                QPOSService.Error.APDU_ERROR -> NpErrorEnum.APDU_ERROR
                QPOSService.Error.APP_SELECT_TIMEOUT -> NpErrorEnum.APP_SELECT_TIMEOUT
                QPOSService.Error.ICC_ONLINE_TIMEOUT -> NpErrorEnum.ICC_ONLINE_TIMEOUT
                QPOSService.Error.AMOUNT_OUT_OF_LIMIT -> NpErrorEnum.AMOUNT_OUT_OF_LIMIT
                else -> NpErrorEnum.GENERIC_ERROR
            }

            transactions.errorResult(npError)
        }

        override fun onRequestQposConnected() {

            // Starts the chain: the id result leads to the info request, and the info result leads
            // to the amount and the trade.
            qposService.getQposId()
        }

        override fun onQposInfoResult(hashtable: Hashtable<String, String>?) {

            // Only checked for null and its entries are not read. A null table throws, which stops
            // the chain before an amount is requested.
            hashtable ?: throw IllegalStateException("shouldn't be null")

            // With base 12.5 and tip 2.0, the sum 14.5 times 100 gives 1450.0, which is sent as
            // "1450", since %.0f rounds away any fraction of a cent. The third lambda argument is
            // ignored, and the trade starts only when the host invokes this callback.
            transactions.requestAmount { base, tip, _ ->
                val amount = String.format("%.0f", ((base + tip) * 100))
                qposService.setAmount(amount, "0", "484", QPOSService.TransactionType.GOODS)
                qposService.doTrade(30)
            }

        }

        override fun onAddKey(p0: Boolean) {

        }


        override fun onQposDoSetRsaPublicKey(p0: Boolean) {

        }

        /**
         *
         * EMV Methods
         */


        override fun onReturnReversalData(p0: String?) {

        }

        override fun onDoTradeResult(result: QPOSService.DoTradeResult?, hashtable: Hashtable<String, String>?) {

            when(result) {
                QPOSService.DoTradeResult.ICC -> {

                    // The code is stored before doEmvApp, so it is already recorded when
                    // onRequestOnlineProcess hands the card data to the host.
                    transPrefs.setCardholderPresentCode(TransactionCodes.ICC_CODE.code)
                    qposService.doEmvApp(QPOSService.EmvOption.START)

                }
                QPOSService.DoTradeResult.MCR -> {

                    // Stripe data goes straight to the host with no EMV or online step here. A
                    // null table throws NullPointerException through !!.
                    transactions.sendMCR(hashtable!!)

                }
                QPOSService.DoTradeResult.NFC_ONLINE -> {

                    // Contactless data is not taken from the callback's table but fetched from
                    // nfcBatchData. A missing or null "tlv" entry throws.
                    val tlv = (qposService.nfcBatchData)["tlv"] as String?

                    tlv?:throw IllegalStateException("nfc bach data shouldn't be null")

                    transPrefs.setCardholderPresentCode(TransactionCodes.NFC_CODE.code)
                    // Calls the listener's own online step directly, so contactless cards join the
                    // same path the reader uses for chip cards.
                    onRequestOnlineProcess(tlv)

                }
                else -> {
                    // Any other result, null included, closes the session and then reports
                    // DO_TRADE_ERROR.
                    reset()
                    transactions.errorResult(NpErrorEnum.DO_TRADE_ERROR)
                }
            }
        }

        override fun onRequestSelectEmvApp(apps: ArrayList<String>?) {

            // A null list becomes empty, so the host always receives a list.
            val list = apps?.toList() ?:  emptyList()
            transactions.selectedAppAction(list) {

                when {

                    // Host indexes from 1 upward pass unchanged. Anything lower becomes 0, so both
                    // 0 and -1 select index 0.
                    it >= 1 -> qposService.selectEmvApp(it)
                    else -> qposService.selectEmvApp(0)
                }
            }

        }


        override fun onRequestSetPin() {
        }

        override fun getMifareCardVersion(p0: Hashtable<String, String>?) {
        }

        override fun getMifareFastReadData(p0: Hashtable<String, String>?) {
        }

        override fun onLcdShowCustomDisplay(p0: Boolean) {
        }

        override fun onRequestFinalConfirm() {
        }

        override fun onRequestNoQposDetectedUnbond() {
        }

        override fun onBatchWriteMifareCardResult(p0: String?, p1: Hashtable<String, MutableList<String>>?) {
        }

        override fun onCbcMacResult(p0: String?) {
        }

        override fun onRequestQposDisconnected() {
        }

        override fun onRequestUpdateWorkKeyResult(p0: QPOSService.UpdateInformationResult?) {
        }

        override fun onGetShutDownTime(p0: String?) {
        }

        override fun onSearchMifareCardResult(p0: Hashtable<String, String>?) {
        }

        override fun onOperateMifareCardResult(p0: Hashtable<String, String>?) {
        }

        override fun onReadBusinessCardResult(p0: Boolean, p1: String?) {
        }

        override fun onRequestSignatureResult(p0: ByteArray?) {
        }

        override fun onReturnApduResult(p0: Boolean, p1: String?, p2: Int) {
        }

        override fun getMifareReadData(p0: Hashtable<String, String>?) {
        }

        override fun onBatchReadMifareCardResult(p0: String?, p1: Hashtable<String, MutableList<String>>?) {
        }

        override fun onRequestSetAmount() {

            // The reader asks for the amount during a trade. The conversion matches
            // onQposInfoResult, but no doTrade follows because the trade is already running.
            transactions.requestAmount { base, tip, _ ->
                val amount = String.format("%.0f", ((base + tip) * 100))
                qposService.setAmount(amount, "0", "484", QPOSService.TransactionType.GOODS)
            }
        }

        override fun onRequestUpdateKey(p0: String?) {
        }

        override fun onBluetoothBondTimeout() {
        }

        override fun onRequestBatchData(p0: String?) {
        }

        override fun onReturnGetQuickEmvResult(p0: Boolean) {
        }

        override fun onGetSleepModeTime(p0: String?) {
        }

        override fun onDeviceFound(p0: BluetoothDevice?){

        }

        override fun onPinKey_TDES_Result(p0: String?) {
        }

        override fun onFinishMifareCardResult(p0: Boolean) {
        }

        override fun onQposKsnResult(p0: Hashtable<String, String>?) {
        }

        override fun onRequestTime() {
            // Produces a 14-digit, year-first, 24-hour timestamp in the device's default time
            // zone, read at the moment the reader asks.
            val time = SimpleDateFormat("yyyyMMddHHmmss").format(Calendar.getInstance().time)
            qposService.sendTime(time)
        }

        override fun onEncryptData(p0: String?) {
        }

        override fun onQposDoGetTradeLogNum(p0: String?) {
        }

        override fun onReturnBatchSendAPDUResult(p0: LinkedHashMap<Int, String>?) {
        }

        override fun onRequestDisplay(p0: QPOSService.Display?) {
        }

        override fun onQposDoGetTradeLog(p0: String?, p1: String?) {
        }

        override fun onVerifyMifareCardResult(p0: Boolean) {
        }

        override fun onWriteMifareCardResult(p0: Boolean) {
        }

        override fun onUpdateMasterKeyResult(p0: Boolean, p1: Hashtable<String, String>?) {
        }

        override fun onSetParamsResult(p0: Boolean, p1: Hashtable<String, Any>?) {
        }

        override fun onReturnSetSleepTimeResult(p0: Boolean) {
        }

        override fun onGetPosComm(p0: Int, p1: String?, p2: String?) {
        }

        override fun onUpdatePosFirmwareResult(p0: QPOSService.UpdateInformationResult?) {
        }

        override fun onRequestDevice() {
        }

        override fun onSetManagementKey(p0: Boolean) {
        }

        override fun transferMifareData(p0: String?) {
        }

        override fun onGetInputAmountResult(p0: Boolean, p1: String?) {
        }

        override fun writeMifareULData(p0: String?) {
        }

        override fun onReturnGetEMVListResult(p0: String?) {
        }

        override fun onRequestTransactionLog(p0: String?) {
        }

        override fun onBluetoothBonded() {
        }

        override fun onQposIsCardExist(p0: Boolean) {
        }

        override fun onRequestCalculateMac(p0: String?) {
        }

        override fun onGetCardNoResult(p0: String?) {
        }

        override fun onRequestTransactionResult(result: QPOSService.TransactionResult?) {

            // Fourteen reader results map to NpTransactionEnum. Null or any other value becomes
            // ERROR_READING_CARD.
            transactions.transactionResult(when(result){

                QPOSService.TransactionResult.APPROVED -> NpTransactionEnum.APPROVED
                QPOSService.TransactionResult.TERMINATED -> NpTransactionEnum.TERMINATED
                QPOSService.TransactionResult.DECLINED -> NpTransactionEnum.DECLINED
                QPOSService.TransactionResult.CANCEL -> NpTransactionEnum.CANCEL
                QPOSService.TransactionResult.CAPK_FAIL -> NpTransactionEnum.CAPK_FAIL
                QPOSService.TransactionResult.NOT_ICC -> NpTransactionEnum.NOT_ICC
                QPOSService.TransactionResult.SELECT_APP_FAIL -> NpTransactionEnum.SELECT_APP_FAIL
                QPOSService.TransactionResult.DEVICE_ERROR -> NpTransactionEnum.DEVICE_ERROR
                QPOSService.TransactionResult.CARD_NOT_SUPPORTED -> NpTransactionEnum.CARD_NOT_SUPPORTED
                QPOSService.TransactionResult.MISSING_MANDATORY_DATA -> NpTransactionEnum.MISSING_MANDATORY_DATA
                QPOSService.TransactionResult.CARD_BLOCKED_OR_NO_EMV_APPS -> NpTransactionEnum.CARD_BLOCKED_OR_NO_APPLICATIONS
                QPOSService.TransactionResult.INVALID_ICC_DATA -> NpTransactionEnum.INVALID_ICC_DATA
                QPOSService.TransactionResult.FALLBACK -> NpTransactionEnum.FALLBACK
                QPOSService.TransactionResult.NFC_TERMINATED -> NpTransactionEnum.NFC_TERMINATED
                else ->  NpTransactionEnum.ERROR_READING_CARD
            })
            // Every final result ends the Bluetooth session after the host is told, including a
            // CANCEL raised by cancel().
            reset()
        }


        override fun onConfirmAmountResult(p0: Boolean) {




        }
        override fun onBluetoothBoardStateResult(p0: Boolean) {

        }
        
        override fun onSetBuzzerResult(p0: Boolean) {
        }

        override fun onSetSleepModeTime(p0: Boolean) {
        }

        override fun onReturnSetMasterKeyResult(p0: Boolean) {
        }

        override fun onGetBuzzerStatusResult(p0: String?) {
        }

        override fun onQposGenerateSessionKeysResult(p0: Hashtable<String, String>?) {
        }

        override fun onReturnDownloadRsaPublicKey(p0: HashMap<String, String>?) {
        }

        override fun onRequestWaitingUser() {
            // Sent through transactionResult like the final results, but no reset() follows, so
            // the session stays open.
            transactions.transactionResult(NpTransactionEnum.WAITING_USER)
        }

        override fun onBluetoothBonding() {
        }

        override fun onReturnGetPinResult(p0: Hashtable<String, String>?) {
        }

        override fun onReturnCustomConfigResult(p0: Boolean, p1: String?) {
        }

        override fun onWaitingforData(p0: String?) {
        }

        override fun onReturnPowerOnIccResult(p0: Boolean, p1: String?, p2: String?, p3: Int) {
        }

        override fun onSetBuzzerTimeResult(p0: Boolean) {
        }

        override fun onReturniccCashBack(p0: Hashtable<String, String>?) {
        }

        override fun onReadMifareCardResult(p0: Hashtable<String, String>?) {
        }

        override fun onSetBuzzerStatusResult(p0: Boolean) {
        }

        override fun onReturnPowerOnNFCResult(p0: Boolean, p1: String?, p2: String?, p3: Int) {
        }

        override fun onReturnRSAResult(p0: String?) {
        }

        override fun onQposDoTradeLog(p0: Boolean) {
        }

        override fun onReturnUpdateIPEKResult(p0: Boolean) {
        }

        override fun onReturnUpdateEMVResult(p0: Boolean) {
        }

        override fun onEmvICCExceptionData(p0: String?) {
        }

        override fun onReturnNFCApduResult(p0: Boolean, p1: String?, p2: Int) {
        }

        override fun onWriteBusinessCardResult(p0: Boolean) {
        }

        override fun onReturnPowerOffNFCResult(p0: Boolean) {
        }

        override fun onReturnPowerOffIccResult(p0: Boolean) {
        }

        override fun onReturnUpdateEMVRIDResult(p0: Boolean) {
        }

        override fun verifyMifareULData(p0: Hashtable<String, String>?) {
        }

        override fun onBluetoothBondFailed() {
        }

        override fun onRequestOnlineProcess(tlv: String?) {

            // A null TLV throws on both the chip and the contactless paths. The EmvToken is built
            // from the raw TLV string, and its encoded TLV, cardholder name and cvmRequired flag
            // are what reach the host.
            val token = EmvToken(tlv ?: throw IllegalStateException("nfc bach data shouldn't be null"))

            // The same fixed label is passed for chip and contactless cards. The last argument is
            // the inverse of cvmRequired, so a token that needs a CVM passes false.
            transactions.processChipTransaction("DSPREADICC", String(token.encodedTlv), token.cardholderName, !token.cvmRequired)
        }

    }
}
