package mx.com.quavito.sdk.transactions

import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import java.io.ByteArrayInputStream
import java.util.Base64
import javax.imageio.ImageIO
import mx.com.quavito.sdk.SdkHarness
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** What a caller does with an approved sale: refund it, fetch its voucher. */
@RunWith(RobolectricTestRunner::class)
class SdkAfterSaleTest : SdkHarness() {

    @Test
    fun refundIsApprovedOnce() {
        val (transactionId, orderId) = approvedSale()
        transactions.processRefund(transactionId)
        assertEquals(listOf("Reembolso aprobado", "true"), next("refund"))
        assertEquals("REFUNDED", gateway.sale(orderId).status)
        transactions.processRefund(transactionId)
        assertEquals(listOf("La transacción está REFUNDED", "false"), next("refund"))
    }

    @Test
    fun voucherImageShowsTheSale() {
        val (transactionId, orderId) = approvedSale()
        transactions.getImageVoucher(orderId) { }
        val (image, ok) = next("image")
        assertEquals("true", ok)
        val png = ImageIO.read(ByteArrayInputStream(Base64.getDecoder().decode(image)))
        val pixels = png.getRGB(0, 0, png.width, png.height, null, 0, png.width)
        val text = QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(png.width, png.height, pixels)))).text
        assertTrue(text, text.contains("Orden $orderId") && text.contains("Transacción $transactionId"))
    }
}
