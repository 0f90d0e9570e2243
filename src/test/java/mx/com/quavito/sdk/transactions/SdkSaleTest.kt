/*
 * Sells cards on the reader and checks what the gateway stored. approvedSale and sell come from
 * the harness. sell gives the sale's message and ok flag, and the third colon-separated part of
 * that message is the order id used for the gateway lookup. The cases cover chip, swipe, a choice
 * between EMV apps, a sale paused for a signature, reversal of a pending authorization before the
 * next sale, and a declined card.
 */
package mx.com.quavito.sdk.transactions

import android.Manifest
import android.os.SystemClock
import android.view.MotionEvent
import android.widget.Button
import com.dspread.xpos.QPOSService.Card
import com.github.gcacace.signaturepad.views.SignaturePad
import java.io.File
import mx.com.quavito.sdk.R
import mx.com.quavito.sdk.SdkHarness
import mx.com.quavito.sdk.signature.SignatureActivity
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Card sales on the reader stand-in, authorized by the gateway stand-in. */
@RunWith(RobolectricTestRunner::class)
class SdkSaleTest : SdkHarness() {

    @Test
    fun chipSaleIsApprovedAndTheReaderToldSo() {
        val (transactionId, orderId) = approvedSale()
        val sale = gateway.sale(orderId)
        assertEquals(transactionId, sale.transactionId)
        assertEquals("APPROVED", sale.status)
        assertEquals(150.0, sale.amount, 0.0)
        // The stored number keeps only the last four digits: a 16-digit number gives twelve
        // asterisks and then the final four.
        assertEquals("************1111", sale.cardNumber)
        assertEquals(POS_ID, sale.transaction.get("terminalId").asString)
        assertEquals("5", sale.transaction.get("cardholderPresentCode").asString)
        // The issuer's answer reaches the reader, which reports APPROVED as a "reader" event.
        assertEquals(listOf("APPROVED"), next("reader"))
    }

    @Test
    fun swipeSaleSendsTheTracks() {
        val card = Card.swipe("LOPEZ/ANA", "%B$VISA^LOPEZ/ANA^2512101?", ";$VISA=2512101000?", "FFFF9876543210E00001")
        val (message, ok) = sell(card)
        assertEquals("true", ok)
        val sale = gateway.sale(message.split(":")[2])
        // A swipe is sent with present code "2", where the chip sale above expects "5".
        assertEquals("2", sale.transaction.get("cardholderPresentCode").asString)
        assertEquals("DSPREADMSR", sale.transaction.getAsJsonObject("card").get("EMVTagsEncType").asString)
        assertEquals("LOPEZ/ANA", sale.transaction.get("cardholderName").asString)
    }

    @Test
    fun chosenEmvAppIsTheOneSold() {
        // The two apps carry different data, and the expected number is the second app's. The sale
        // therefore used the chosen app's data, not the first.
        val card = Card.chip(listOf("VISA CREDITO", "VISA DEBITO"), listOf(chipTlv(VISA), chipTlv("4012888888881881")))
        val (message, _) = sell(card)
        assertEquals("************1881", gateway.sale(message.split(":")[2]).cardNumber)
    }

    @Test
    fun saleNeedingASignatureResumesWithTheSignatureFile() {
        // With requireSignature the sale stops, and sell returns only the class name of the
        // activity the caller must start.
        assertEquals(listOf(SignatureActivity::class.java.name), sell(Card.chip(chipTlv(VISA, cvm = "1E0300")), requireSignature = true))

        // The caller starts SignatureActivity; the cardholder signs and goes on.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val activity = Robolectric.buildActivity(SignatureActivity::class.java).setup().get()
        val pad = activity.findViewById<SignaturePad>(R.id.signaturePad)!!
        val t = SystemClock.uptimeMillis()
        // Draws one stroke: DOWN at (20, 30), MOVEs every 20 ms to (60, 40), (100, 50) and (140,
        // 60), then UP at (150, 70) at 100 ms, so the pad holds a signature before Next is
        // pressed.
        for ((i, x) in listOf(20f, 60f, 100f, 140f).withIndex()) {
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, if (i == 0) MotionEvent.ACTION_DOWN else MotionEvent.ACTION_MOVE, x, 30f + i * 10, 0))
        }
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 150f, 70f, 0))
        activity.findViewById<Button>(R.id.npSdkNextAction)!!.performClick()
        val path = shadowOf(activity).resultIntent.getStringExtra("np_sdk_signature_path")!!

        // Handing back the saved file's path resumes the paused sale, and its outcome arrives as a
        // "sale" event.
        transactions.provideSignaturePath(path)
        val (message, ok) = next("sale")
        assertEquals("true", ok)
        assertArrayEquals(File(path).readBytes(), gateway.sale(message.split(":")[2]).signature)
    }

    @Test
    fun pendingAuthorizationIsReversedBeforeTheNextSale() {
        gateway.setIssuerReachable(false)
        // With the issuer unreachable the sale fails but leaves a PENDING authorization at the
        // gateway.
        assertEquals("false", sell(Card.chip(chipTlv(VISA)))[1])
        val pending = gateway.sales().single()
        assertEquals("PENDING", pending.status)

        gateway.setIssuerReachable(true)
        val (message, ok) = sell(Card.chip(chipTlv("4012888888881881")))
        // The next sale first reverses the pending one. That step reports "reverse processed" with
        // a false flag, yet the sale itself succeeds.
        assertEquals(listOf("reverse processed", "false"), next("reverse"))
        assertEquals("true", ok)
        // pending is the same stored object, so its status shows the reversal.
        assertEquals("REVERSED", pending.status)
        assertEquals("************1881", gateway.sale(message.split(":")[2]).cardNumber)
    }

    @Test
    fun gatewayRefusesADeclinedCard() {
        gateway.declineCard(VISA)
        assertEquals(listOf("Transacción declinada por el emisor", "false"), sell(Card.chip(chipTlv(VISA))))
        assertEquals(emptyList<Any>(), gateway.sales())
    }
}
