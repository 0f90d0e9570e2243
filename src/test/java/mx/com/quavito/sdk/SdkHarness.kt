package mx.com.quavito.sdk

import android.Manifest
import android.content.Context
import android.content.Intent
import android.os.Looper
import com.dspread.xpos.QPOSService
import java.util.concurrent.LinkedBlockingDeque
import mx.com.quavito.sdk.device.ConnectReaderDevice
import mx.com.quavito.sdk.listener.ConfigSdk
import mx.com.quavito.sdk.listener.ITransactionListener
import mx.com.quavito.sdk.listener.NpErrorEnum
import mx.com.quavito.sdk.listener.NpTransactionEnum
import mx.com.quavito.sdk.transactions.NpTransactions
import mx.com.quavito.sdk.utils.MiniPreferences
import org.junit.After
import org.junit.Before
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.Gateway

/**
 * The SDK as its caller sets it up: the gateway stand-in on the QA ports with one user, the SDK
 * configured for QA, a reader registered and switched on, and a transaction listener whose calls
 * land in [events] as "kind|message|flag".
 */
open class SdkHarness {
    val context: Context = RuntimeEnvironment.getApplication()
    val events = LinkedBlockingDeque<String>()
    var amount = 150.0
    lateinit var gateway: Gateway
    lateinit var transactions: NpTransactions

    val listener = object : ITransactionListener {
        override fun valuesToProcessing(values: (Double, Double, String, String) -> Unit) = values(amount, 0.0, "T-1", "000000")
        override fun startingPaymentProcessing() {}
        override fun errorResult(npErrorEnum: NpErrorEnum) { events.add("error|$npErrorEnum") }
        override fun transactionsResult(message: String, processed: Boolean) { events.add("sale|$message|$processed") }
        override fun refundResult(message: String, processed: Boolean) { events.add("refund|$message|$processed") }
        override fun imageResult(processed: Boolean, image: String?, message: String?) { events.add("image|${image ?: message}|$processed") }
        override fun reverseResult(message: String, processed: Boolean) { events.add("reverse|$message|$processed") }
        override fun posTransactionEnumResult(result: NpTransactionEnum) { events.add("reader|$result") }
        override fun selectedAppAction(apps: List<String>, action: (Int) -> Unit) = action(apps.size - 1)
        override fun provideSignaturePathResult(intent: Intent) { events.add("signature|${intent.component?.className}") }
    }

    @Before
    fun setUpSdk() {
        gateway = Gateway().addUser(USER, PASSWORD, STORE).start()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        MiniPreferences(context).setInitializeSDK(USER, PASSWORD, ConfigSdk.QA)
        val reader = ConnectReaderDevice(context)
        reader.registerDevice("MPOS-0001", READER_ADDRESS)
        QPOSService.switchOn(READER_ADDRESS, POS_ID)
        transactions = NpTransactions(context, reader, listener)
    }

    @After
    fun stopGateway() = gateway.stop()

    /** Runs the main looper (the reader's callbacks) until the condition holds. */
    fun await(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "no $what; events: $events" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    /** Takes the first event of a kind, waiting for it; its parts after the kind. */
    fun next(kind: String): List<String> {
        var found: String? = null
        await(kind) { found = events.firstOrNull { it.startsWith("$kind|") }; found != null }
        events.remove(found)
        return found!!.split("|").drop(1)
    }

    /** The caller's sale: initialize (log in, connect the reader), then the card at the reader. */
    fun sell(card: QPOSService.Card, requireSignature: Boolean = false): List<String> {
        transactions.initialize(USER, PASSWORD, ConfigSdk.QA, requireSignature) { events.add("init|$it") }
        QPOSService.present(card)
        return next(if (requireSignature) "signature" else "sale")
    }

    /** An approved chip sale: its transaction id and order id. */
    fun approvedSale(): Pair<String, String> {
        val (message, ok) = sell(QPOSService.Card.chip(chipTlv(VISA)))
        check(ok == "true") { message }
        val (_, transactionId, orderId) = message.split(":")
        return transactionId to orderId
    }

    companion object {
        const val USER = "caja1"
        const val PASSWORD = "s3creta"
        const val STORE = 7
        const val READER_ADDRESS = "00:11:22:33:44:55"
        const val POS_ID = "QPOS0001"
        const val VISA = "4111111111111111"

        fun hex(text: String) = text.toByteArray().joinToString("") { "%02X".format(it) }
        fun tlv(tag: String, value: String) = tag + "%02X".format(value.length / 2) + value

        /** A chip's TLV: card number, holder name and the CVM result (42 = online PIN, 1E = signature). */
        fun chipTlv(pan: String, cvm: String = "420300") = tlv("5A", pan) + tlv("5F20", hex("LOPEZ/ANA")) + tlv("9F34", cvm)
    }
}
