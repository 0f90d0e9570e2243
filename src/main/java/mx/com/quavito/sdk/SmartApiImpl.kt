/*
 * Bridges a host Activity to a payment app reached through an implicit intent: each request is
 * turned into an IncomingMessage, serialized with Gson, launched with startActivityForResult, and
 * its reply decoded by onResult. doTrans derives the request code as idReport plus SALE_WEB and
 * stores the message through Message.set. The navigation, status bar, card read and store id calls
 * put the message in an INCOMING_MESSAGE extra instead, under fixed ids whose request codes are
 * those ids plus 100. Print pages are rendered to PNG bitmaps PAGE_WIDTH pixels wide and sent as
 * Base64, and long pages are split into MAX_LINES chunks and stacked. The caller must pass its
 * onActivityResult arguments to onResult to get a typed response.
 */
package mx.com.quavito.sdk

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Build
import android.util.Base64
import android.widget.Toast

import com.google.gson.Gson

import java.io.ByteArrayOutputStream

import mx.com.quavito.sdk.data.Message
import mx.com.quavito.sdk.models.BaseRequest
import mx.com.quavito.sdk.models.BaseResponse
import mx.com.quavito.sdk.models.CancelResponse
import mx.com.quavito.sdk.models.IncomingMessage
import mx.com.quavito.sdk.models.NavBarButtons
import mx.com.quavito.sdk.models.NavigationRequest
import mx.com.quavito.sdk.models.PrintRequest
import mx.com.quavito.sdk.models.PrintResponse
import mx.com.quavito.sdk.models.ReadRequest
import mx.com.quavito.sdk.models.ReadResponse
import mx.com.quavito.sdk.models.ReprintResponse
import mx.com.quavito.sdk.models.ReprintTicketResponse
import mx.com.quavito.sdk.models.SaleResponse
import mx.com.quavito.sdk.models.StoreResponse
import mx.com.quavito.sdk.utils.Constants
import mx.com.quavito.sdk.utils.LogUtils

import org.json.JSONObject

class SmartApiImpl(private val activity: Activity) : SmartApi {

    companion object {

        /**
         * Request codes for startActivityForResult that onResult switches on; SALE_WEB is also the
         * offset added to a message id, so id 4 gives PRINT_SALE (104).
         */
        const val SALE_WEB = 100
        const val CANCEL_SALE_WEB = 102
        const val REPRINT_SALE_WEB = 103
        const val PRINT_SALE = 104
        const val ENABLE_NAVIGATION = 105
        const val ENABLE_STATUS_BAR = 106
        const val SHOW_NAV_BAR = 107
        const val SHOW_STATUS_BAR = 108
        const val CHECK_STATUS = 109
        const val SETTLEMENT_REQUEST = 110
        const val READ_MAGNETIC_REQUEST = 111
        const val GET_STORE_ID = 112
        /**
         * Message id for a magnetic read; 11 plus SALE_WEB is READ_MAGNETIC_REQUEST (111).
         */
        const val READ_M_OPTON = 11

        /**
         * Most lines rendered into one bitmap; a print page with more lines is split by partition
         * into chunks of this size.
         */
        const val MAX_LINES = 55

        /** The message of a failed response: a reply that holds no result, or a request code onResult does not know. */
        private const val TRANSACTION_ERROR = "Ocurrió un error al procesar la transacción."

    }

    /**
     * Renders IPage objects to bitmaps for every print path and creates new pages.
     */
    private val smartPage = SmartPageImpl(activity)
    /**
     * Bitmap width in pixels for every rendered page: 576 when the device model name contains SK,
     * otherwise 350.
     */
    private val PAGE_WIDTH = if (Build.MODEL.contains("SK")) 576 else 350

    /**
     * New pages start with a line spacing of -5, which partition overwrites with the source page's
     * value.
     */
    override fun createPage() = smartPage.createPage().apply { this.lineSpaceAdjustment = -5 }

    override fun doTrans(request: BaseRequest) {
        doTrans(request, null, null)
    }

    override  fun doTrans(request: BaseRequest, additionalData: IPage?) {
        doTrans(request, additionalData, null)
    }

    override fun doTrans(request: BaseRequest, logo: Bitmap?) {
        doTrans(request, null, logo)
    }

    /**
     * Settlement goes through the normal doTrans path, so onResult treats it as SETTLEMENT_REQUEST
     * only when the request's idReport is 10 (10 + 100 = 110).
     */
    override fun doSettlement(request: BaseRequest) {
        doTrans(request)
    }

    /**
     * Sends no extra page or logo but forwards both display flags.
     */
    override fun doTrans(request: BaseRequest, displayScreenTip: Boolean, disablePrintAnimation: Boolean) {
        doTrans(request, null, null, displayScreenTip, disablePrintAnimation)
    }

    override fun doTrans(
        request: BaseRequest,
        additionalData: IPage?,
        logo: Bitmap?,
        displayScreenTip: Boolean,
        disablePrintAnimation: Boolean
    ) {
        // The request's own check runs before any rendering or intent building.
        request.checkArgs()
        val uri = Uri.parse(Constants.URI)
        val intent = Intent(Constants.ACTION)
        intent.data = uri
        LogUtils.d("disablePrintAnimation-doTrans", disablePrintAnimation)
        // Print requests carry a Base64 PNG of the page as the message data instead of the request
        // object; for example, a 56-line page goes through partition and processPages, while a
        // 55-line page is rendered in one piece.
        val incomingMessage = if (request is PrintRequest) {
            if (request.page.getLines().size > MAX_LINES) processPages(
                partition(request.page),
                request.idReport
            ) else {
                val bmp = smartPage.pageToBitmap(request.page, PAGE_WIDTH)
                ByteArrayOutputStream().use {
                    bmp.compress(Bitmap.CompressFormat.PNG, 100, it)
                    val byteArray = it.toByteArray()
                    // The bitmap is recycled once its PNG bytes are copied, since nothing uses it
                    // afterwards.
                    bmp.recycle()
                    // Base64.DEFAULT inserts line breaks into the encoded text.
                    IncomingMessage(request.idReport, String(Base64.encode(byteArray, Base64.DEFAULT)))
                }
            }
        } else IncomingMessage(request.idReport, request)
        val message = Gson().toJson(incomingMessage)

        // The reply comes back under this code: idReport 0 gives SALE_WEB (100) and idReport 3
        // gives REPRINT_SALE_WEB (103), and onResult answers with a failure for any code it has no
        // branch for.
        val requestCode = request.idReport + SALE_WEB

        // If no activity handles the intent, only a toast is shown and no result ever arrives.
        // The message is only written when the payment app (and so its provider) is there:
        // inserting into an unknown provider throws.
        if (activity.packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isNotEmpty()) {
                Message.set(activity, message)
                // The optional page and logo travel as Base64 PNG extras alongside the stored
                // message.
                additionalData?.let { intent.putExtra("INCOMING_MESSAGE_ADDITIONAL_DATA", pageToBase64(additionalData)) }
                logo?.let { intent.putExtra("INCOMING_MESSAGE_LOGO", bitmapToBase64(it)) }
            // displayScreenTip is added only when true, while disablePrintAnimation is always
            // sent.
            if (displayScreenTip) intent.putExtra("displayScreenTip", displayScreenTip)
                intent.putExtra("disablePrintAnimation", disablePrintAnimation)
            LogUtils.d("disablePrintAnimation-doTrans-Intent", disablePrintAnimation)
                activity.startActivityForResult(intent, requestCode)
                // Passing 0 for both animations makes the payment app open without a transition.
                activity.overridePendingTransition(0, 0)
        } else Toast.makeText(activity, "No se encontro la aplicación de pagos", Toast.LENGTH_LONG)
            .show()

    }



    private fun partition(pageLines: IPage): ArrayList<IPage> {
        val listOfPages = ArrayList<IPage>()
        val size = pageLines.getLines().size
        val typeFace = pageLines.typeFace
        val lineSpaceAdjustment = pageLines.lineSpaceAdjustment
        val divides = Math.ceil(size.toDouble() / MAX_LINES).toInt()
        for (i in 0 until divides) {
            val start = i * MAX_LINES
            // The last chunk is clamped to size so subList never runs past the end.
            val end = if (start + MAX_LINES > size) size else start + MAX_LINES
            val page = createPage().apply {
                addLines(pageLines.getLines().subList(start, end))
                this.typeFace = typeFace
                this.lineSpaceAdjustment = lineSpaceAdjustment
            }
            listOfPages.add(page)
        }
        return listOfPages
    }

    /**
     * Renders each chunk at PAGE_WIDTH, stacks the bitmaps top to bottom and returns them as one
     * Base64 PNG message with the given idReport.
     */
    private fun processPages(pages: ArrayList<IPage>, idReport: Int): IncomingMessage {
        val total = pages.size
        val images = ArrayList<Bitmap>()
        for (i in (0 until total)) {
            val page = pages[i]
            val bmp = smartPage.pageToBitmap(page, PAGE_WIDTH)
            images.add(bmp)
        }
        require(images.isNotEmpty()) {
            "ArrayList<*> must be not empty of IPages"
        }
        val mergedBitmap = mergeBitmaps(images)
        ByteArrayOutputStream().use { bos ->
            mergedBitmap.compress(Bitmap.CompressFormat.PNG, 100, bos)
            val byteArray = bos.toByteArray()
            mergedBitmap.recycle()
            // Base64.encodeToString yields the same text as the String(Base64.encode(...)) form
            // used for single pages.
            return IncomingMessage(idReport, Base64.encodeToString(byteArray, Base64.DEFAULT))
        }
    }

    /**
     * The result takes the width and pixel config of the first bitmap and the sum of all heights,
     * and draws each image at x 0 below the one before it; for example, heights 900 and 400 give a
     * bitmap 1300 pixels tall, with the second image starting at y 900.
     */
    private fun mergeBitmaps(images: ArrayList<Bitmap>): Bitmap {
        require(images.isNotEmpty()) {
            "list of bitmaps can not be empty"
        }
        val finalHeight = images.sumBy { it.height }
        val finalBitmap =
            Bitmap.createBitmap(
                images[0].width, finalHeight,
                images[0].config!!
            )
        var initialY = 0f
        val canvas = Canvas(finalBitmap)
        images.forEach { bmp ->
            canvas.drawBitmap(bmp, 0f, initialY, null)
            initialY += bmp.height
        }
        return finalBitmap
    }


    /**
     * Decodes the payment app's reply from the data extra of the result intent; when that extra is
     * missing, Gson yields null, and the typed branches fall back to failure objects carrying
     * TRANSACTION_ERROR.
     */
    override fun onResult(requestCode: Int, resultCode: Int, data: Intent?): BaseResponse {

        val incomingMessage = Gson().fromJson(data?.extras?.getString("data"), IncomingMessage::class.java)

        // The nested data is serialized again and read as ReprintTicketResponse only to get the
        // code and message that every reply shares.
        val reprint = Gson().fromJson(Gson().toJson(incomingMessage?.data), ReprintTicketResponse::class.java)

        // A call counts as successful when that code parses to 0 or the activity returned
        // RESULT_OK, so code "5" with RESULT_OK still counts as success.
        val success = reprint?.code?.toIntOrNull() == 0 || resultCode == Activity.RESULT_OK
        return when (requestCode) {
            SALE_WEB -> {
                // The typed response read from the data has its own success flag replaced by the
                // one computed above.
                val result = Gson().fromJson(Gson().toJson(incomingMessage?.data), SaleResponse::class.java) ?: SaleResponse(false, TRANSACTION_ERROR)
                result.success = success
                result
            }
            CANCEL_SALE_WEB -> {
                val result = Gson().fromJson(Gson().toJson(incomingMessage?.data), CancelResponse::class.java) ?: CancelResponse(false, TRANSACTION_ERROR)
                result.success = success
                result
            }
            REPRINT_SALE_WEB -> {
                val result = Gson().fromJson(Gson().toJson(incomingMessage?.data), ReprintResponse::class.java) ?: ReprintResponse(false, TRANSACTION_ERROR)
                result.success = success
                result
            }
            PRINT_SALE -> {
                // Print replies carry only the message read through reprint, or an empty string
                // when it is absent.
                PrintResponse(success, reprint?.message ?: "")
            }
            // The four display settings report the computed success with a fixed text and read
            // nothing else from the reply.
            ENABLE_NAVIGATION -> {
                BaseResponse(success, "Proceso terminado con éxito"); }
            ENABLE_STATUS_BAR -> {
                BaseResponse(success, "Proceso terminado con éxito")
            }

            SHOW_NAV_BAR -> {
                BaseResponse(success, "Proceso terminado con éxito")
            }

            SHOW_STATUS_BAR -> {
                BaseResponse(success, "Proceso terminado con éxito")
            }
            CHECK_STATUS -> {
                // Status checks are decoded into the same type as reprints.
                val result = Gson().fromJson(Gson().toJson(incomingMessage?.data), ReprintResponse::class.java) ?: ReprintResponse(false, TRANSACTION_ERROR)
                result.success = success
                result
            }
            SETTLEMENT_REQUEST -> {
                // Unlike the other branches, success here comes from the reply's code alone, not
                // from resultCode.
                returnBaseResponse(incomingMessage)
            }
            READ_MAGNETIC_REQUEST -> {
                // The card read is decoded from the whole data extra, not from its nested data
                // field.
                Gson().fromJson(data?.extras?.getString("data"), ReadResponse::class.java) ?: ReadResponse(message = TRANSACTION_ERROR)
            }
            GET_STORE_ID -> {
                val incomingStore = Gson().fromJson(Gson().toJson(incomingMessage?.data), StoreResponse::class.java) ?: StoreResponse(false, "", "")
                // An empty store id is reported as a failure asking the user to sign in, whatever
                // the computed success.
                if(incomingStore.storeId == ""){
                    val incomingStoreWHENIN = Gson().toJson(incomingStore.storeId)
                    LogUtils.d("incomingStoreWHENIN", incomingStoreWHENIN)
                    return StoreResponse(false,"Inicia sesion en la aplicacion", "")
                }
                incomingStore.let {
                    // A non-empty store id gets the computed success and a fixed message.
                    incomingStore.success = success
                    incomingStore.message = "Todo bien"
                    val incomingStoreWHEN = Gson().toJson(incomingStore)
                    LogUtils.d("incomingStoreWHEN", incomingStoreWHEN)
                }
                incomingStore
            }
            else -> BaseResponse(false, TRANSACTION_ERROR)
        }
    }

    /**
     * Reads code and message from the reply's data as JSON: code 0 means success, and the message
     * becomes an empty string when absent. A reply without data gives a failure with a fixed
     * message.
     */
    private fun returnBaseResponse(incomingMessage: IncomingMessage?): BaseResponse {
        val objectToJson = incomingMessage?.data?.let { Gson().toJson(it) }

        objectToJson?.let {
            val messageJson = JSONObject(objectToJson)
            val message = messageJson.optString("message")
            val code = messageJson.getInt("code")
            return BaseResponse(code == 0, message)
        }
        return BaseResponse(false, "Ocurrió un error al procesar la infomación.")
    }

    /**
     * Asks the payment app to enable or disable one navigation key, sent as message id 5 with the
     * key number repeated in its own extra; the reply arrives as ENABLE_NAVIGATION (105).
     */
    override fun enableNavigation(key: NavBarButtons, enable: Boolean) {
        val uri = Uri.parse(Constants.URI)
        val intent = Intent(Constants.ACTION).apply { data = uri }
        val incomingMessage =
            IncomingMessage(5, NavigationRequest("mx.com.quavito.demosdk", key.keyNumber, enable))
        intent.putExtra("INCOMING_MESSAGE", Gson().toJson(incomingMessage))
        intent.putExtra("KEY_SELECTED", key.keyNumber)
        intent.putExtra("ENABLE", enable)
        activity.startActivityForResult(intent, ENABLE_NAVIGATION)
        activity.overridePendingTransition(0, 0)
    }

    /**
     * Same pattern with message id 6 and key number 0; the reply arrives as ENABLE_STATUS_BAR
     * (106).
     */
    override fun enableStatusBar(enable: Boolean) {
        val uri = Uri.parse(Constants.URI)
        val intent = Intent(Constants.ACTION).apply { data = uri }
        val incomingMessage =
            IncomingMessage(6, NavigationRequest("mx.com.quavito.demosdk", 0, enable))
        intent.putExtra("INCOMING_MESSAGE", Gson().toJson(incomingMessage))
        intent.putExtra("ENABLE", enable)
        activity.startActivityForResult(intent, ENABLE_STATUS_BAR)
        activity.overridePendingTransition(0, 0)
    }

    /**
     * Same pattern with message id 7; the reply arrives as SHOW_NAV_BAR (107).
     */
    override fun showNavBar(enable: Boolean) {
        val uri = Uri.parse(Constants.URI)
        val intent = Intent(Constants.ACTION).apply { data = uri }
        val incomingMessage =
            IncomingMessage(7, NavigationRequest("mx.com.quavito.demosdk", 0, enable))
        intent.putExtra("INCOMING_MESSAGE", Gson().toJson(incomingMessage))
        intent.putExtra("ENABLE", enable)
        activity.startActivityForResult(intent, SHOW_NAV_BAR)
        activity.overridePendingTransition(0, 0)
    }

    /**
     * Same pattern with message id 8; the reply arrives as SHOW_STATUS_BAR (108).
     */
    override fun showStatusBar(enable: Boolean) {
        val uri = Uri.parse(Constants.URI)
        val intent = Intent(Constants.ACTION).apply { data = uri }
        val incomingMessage =
            IncomingMessage(8, NavigationRequest("mx.com.quavito.demosdk", 0, enable))
        intent.putExtra("INCOMING_MESSAGE", Gson().toJson(incomingMessage))
        intent.putExtra("ENABLE", enable)
        activity.startActivityForResult(intent, SHOW_STATUS_BAR)
        activity.overridePendingTransition(0, 0)
    }

    /**
     * Requests a magnetic stripe read; onResult parses the reply as ReadResponse.
     */
    override fun readMagneticCardBand() {
        val uri = Uri.parse(Constants.URI)
        val intent = Intent(Constants.ACTION).apply { data = uri }
        val incomingMessage =
            IncomingMessage(READ_M_OPTON, ReadRequest("mx.com.quavito.demosdk"))
        intent.putExtra("INCOMING_MESSAGE", Gson().toJson(incomingMessage))
        activity.startActivityForResult(intent, READ_MAGNETIC_REQUEST)
        activity.overridePendingTransition(0, 0)
    }

    /**
     * Requests the store id as message id 12, with reply code GET_STORE_ID (112). Any exception
     * while building or starting the intent, such as ActivityNotFoundException when no app handles
     * it, is caught and ignored, so no result arrives.
     */
    override fun getStoreID() {
        try {
            val uri = Uri.parse(Constants.URI)
            val intent = Intent(Constants.ACTION).apply { data = uri }
            val incomingMessage =
                IncomingMessage(
                    12,
                    ReadRequest("mx.com.quavito.demosdk")
                )
            intent.putExtra("INCOMING_MESSAGE", Gson().toJson(incomingMessage))
            LogUtils.d("incomingStoreIN", incomingMessage)

            activity.startActivityForResult(intent, GET_STORE_ID)
            activity.overridePendingTransition(0, 0)
        } catch (e: Exception) {

        }
    }

    /**
     * Renders the extra page at PAGE_WIDTH and encodes it; PNG is lossless, so the quality
     * argument has no effect.
     */
    private fun pageToBase64(data: IPage): String {
        val bmp = smartPage.pageToBitmap(data, PAGE_WIDTH)
        ByteArrayOutputStream().use {
            bmp.compress(Bitmap.CompressFormat.PNG, 50, it)
            val byteArray = it.toByteArray()
            LogUtils.d("pageToBase64", byteArray.size)
            bmp.recycle()
            return String(Base64.encode(byteArray, Base64.DEFAULT))
        }
    }

    private fun replaceColor(src: Bitmap): Bitmap {
        val width = src.width
        val height = src.height
        val pixels = IntArray(width * height)
        // get pixel array from source
        src.getPixels(pixels, 0, width, 0, 0, width, height)
        for (i in pixels.indices) {
            // black pixel whose alpha is the inverted red channel
            pixels[i] = (((pixels[i] shl 8) and 0xffffff.inv()).inv()) and 0xffffff.inv()
        }
        // create result bitmap output
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888)
    }

    /**
     * Encodes the caller's logo without recycling it, so the caller still owns the bitmap.
     */
    private fun bitmapToBase64(data: Bitmap): String {
        ByteArrayOutputStream().apply {
            data.compress(Bitmap.CompressFormat.PNG, 100, this)
            return Base64.encodeToString(this.toByteArray(), Base64.DEFAULT)
        }
    }


}
