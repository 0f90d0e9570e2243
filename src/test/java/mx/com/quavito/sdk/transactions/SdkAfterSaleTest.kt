/*
 * Covers what a caller does after an approved sale, and how the SDK's network calls treat an error
 * page. The refund and voucher tests go through the harness: transactions starts the call, the
 * result comes back as an event read with next, and the gateway shows the stored state. The last
 * test skips the harness. It calls login, refund and authorization directly against a local HTTP
 * server and collects their results in call order.
 */
package mx.com.quavito.sdk.transactions

import api.SdkApi
import app.auth.TokenLoginScope
import app.auth.npmLoginCoroutine
import authorization.RefundRequest
import authorization.RefundResult
import authorization.TransactionAuthRepository
import authorization.refundJob
import authorization.transactionAuthCall
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.sun.net.httpserver.HttpServer
import java.io.ByteArrayInputStream
import java.net.InetSocketAddress
import java.util.Base64
import javax.imageio.ImageIO
import kotlinx.coroutines.runBlocking
import mx.com.quavito.sdk.SdkHarness
import mx.com.quavito.sdk.api.models.refund.RefundBody
import mx.com.quavito.sdk.api.models.refund.TransactionId
import mx.com.quavito.sdk.api.models.transactions.Card
import mx.com.quavito.sdk.api.models.transactions.Order
import mx.com.quavito.sdk.api.models.transactions.Transaction
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

/** What a caller does with an approved sale: refund it, fetch its voucher. */
@RunWith(RobolectricTestRunner::class)
class SdkAfterSaleTest : SdkHarness() {

    @Test
    fun refundIsApprovedOnce() {
        val (transactionId, orderId) = approvedSale()
        transactions.processRefund(transactionId)
        // The refund event gives the message and the success flag, and the gateway then holds the
        // sale as REFUNDED.
        assertEquals(listOf("Reembolso aprobado", "true"), next("refund"))
        assertEquals("REFUNDED", gateway.sale(orderId).status)
        // A second refund of the same transaction is refused, and its message names the sale's
        // current status.
        transactions.processRefund(transactionId)
        assertEquals(listOf("La transacción está REFUNDED", "false"), next("refund"))
    }

    @Test
    fun voucherImageShowsTheSale() {
        val (transactionId, orderId) = approvedSale()
        transactions.getImageVoucher(orderId) { }
        // The image event carries the voucher as Base64 PNG text, followed by a success flag.
        val (image, ok) = next("image")
        assertEquals("true", ok)
        val png = ImageIO.read(ByteArrayInputStream(Base64.getDecoder().decode(image)))
        // With scansize png.width the rows are packed width apart, which is the layout
        // RGBLuminanceSource reads. Decoding the QR then checks the encoded order and transaction,
        // not only that an image was made.
        val pixels = png.getRGB(0, 0, png.width, png.height, null, 0, png.width)
        val text = QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(png.width, png.height, pixels)))).text
        assertTrue(text, text.contains("Orden $orderId") && text.contains("Transacción $transactionId"))
    }

    @Test
    fun errorPageInsteadOfAnErrorMessageIsAFailure() {
        // A server without the endpoint answers 404 with an HTML page.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply { start() }
        val api = Retrofit.Builder().baseUrl("http://127.0.0.1:${server.address.port}/")
            .addConverterFactory(MoshiConverterFactory.create()).build().create(SdkApi::class.java)
        val transaction = Transaction(terminalId = POS_ID, total = amount, subTotal = amount, tipAmount = 0.0, reference = "T-1",
            card = Card("DSPREADICC", "", null, null), cardholderPresentCode = "5", latitude = 0.0, longitude = 0.0, cardholderName = null)
        val results = mutableListOf<Any>()
        try {
            runBlocking {
                // Each callback appends to results, and the three calls run one after another
                // inside runBlocking, so the list order matches the expected one.
                npmLoginCoroutine(api, TokenLoginScope.Param("", USER, PASSWORD)) { results.add(it) }
                refundJob(api, RefundRequest("", "token", "100001"), RefundBody(TransactionId("100001"))) { results.add(it) }
                val order = Order(orderId = "1", totalAmount = amount, products = emptyList())
                transactionAuthCall(TransactionAuthRepository.Param("", "token", transaction, order, null), api) { results.add(it) }
            }
        } finally {
            // The server is stopped in finally, so a failing call still frees the port; the 0
            // means stop waits for no open exchange.
            server.stop(0)
        }
        assertEquals(listOf(TokenLoginScope.TokenLoginResult.Failed("Server error, code: 404"), RefundResult.Failed("Server Error, code: 404"),
            TransactionAuthRepository.TransactionResult.Failed("Server Error, code: 404")), results)
    }
}
