/*
 * Runs card payments, refunds and voucher downloads for a card reader session. It stores settings
 * and credentials, gets OAuth tokens through NpOAuth, and creates a QposController that is given
 * this object. Card data is saved to TransactionStore before any network call, so a signature
 * prompt or a reversal replay can resume from the stored copy. processTransactionRequest is the
 * hub: it fetches a missing token, runs a pending reversal before a new authorization, and on each
 * result updates the reader, the stored transaction and the pending flag. Each refund, voucher,
 * authorization and reversal call builds its own Retrofit client and coroutine scope and reports
 * back through ITransactionListener.
 */
package mx.com.quavito.sdk.transactions

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import authorization.ImageVoucherJob
import authorization.PaymentScope
import authorization.RefundJob
import authorization.RefundRequest
import authorization.RefundResult
import authorization.ReverseJob
import authorization.ReverseRequest
import authorization.ReverseResult
import authorization.TransactionAuthCall
import authorization.TransactionAuthRepository
import emv2.ActionListener
import emv2.QposController
import api.SdkApi
import sdk.SdkConfigPrefs
import sdk.SdkSettings
import sdk.TransactionPrefs
import sdk.TransactionStore
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Hashtable
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import mx.com.quavito.sdk.R
import mx.com.quavito.sdk.api.models.refund.RefundBody
import mx.com.quavito.sdk.api.models.refund.TransactionId
import mx.com.quavito.sdk.api.models.transactions.Card
import mx.com.quavito.sdk.api.models.transactions.Order
import mx.com.quavito.sdk.api.models.transactions.Product
import mx.com.quavito.sdk.api.models.transactions.Transaction
import mx.com.quavito.sdk.listener.ConfigSdk
import mx.com.quavito.sdk.listener.IConnectReader
import mx.com.quavito.sdk.listener.INpTransactions
import mx.com.quavito.sdk.listener.ITransactionListener
import mx.com.quavito.sdk.listener.NpErrorEnum
import mx.com.quavito.sdk.listener.NpTransactionEnum
import mx.com.quavito.sdk.oauth.NpOAuth
import mx.com.quavito.sdk.signature.SignatureActivity
import mx.com.quavito.sdk.utils.NpqpossUtils
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

/**
 * mContext backs both preference stores, the OAuth helper, the reader controller and string
 * resources. connectReader is used only for Bluetooth discovery. transactionListener receives
 * every result, prompt and error this class produces.
 */
class NpTransactions(
        private val mContext: Context,
        private val connectReader: IConnectReader,
        private val transactionListener: ITransactionListener,
) : INpTransactions {

    private val TAG = "NpTransactions"
    /**
     * Configuration and session store: API URLs, credentials, both access tokens, storeId, posId
     * and the signature flag. Token fields are set to null after failed calls, and that is what
     * makes the next request fetch a fresh token.
     */
    internal val sdkPrefs: SdkSettings = SdkConfigPrefs(mContext)
    /**
     * Holds the in-flight card data, order id, signature path, cardholder-present code, reversal
     * data and pending flag, so later steps can rebuild the request after a signature prompt or a
     * reversal.
     */
    internal val transPrefs: TransactionStore = TransactionPrefs(mContext)
    private val npOAuth = NpOAuth(mContext)
    /**
     * Stays null until initializePos or forceInitPosService creates the controller. The
     * authorization callback calls forceInitPosService before dereferencing it.
     */
    private var posService: ActionListener? = null

    /**
     * Answers through action in one of three ways: a permission message, the token error message,
     * or a success message followed by reader start-up. Settings and credentials are written
     * before the token request runs.
     */
    override fun initialize(userName: String, password: String, config: ConfigSdk, requireSignature: Boolean, action: (value: String) -> Unit) {
        // Starts true and is cleared only when ACCESS_FINE_LOCATION is granted, so a denied
        // permission stops initialization before anything is stored.
        var rationale = true

        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                rationale = false
            }
        }

        if (rationale) {
            action("action necessary with permission")
        } else {
            sdkPrefs.setReportsUrl(config)
            sdkPrefs.setApiUrl(config)
            sdkPrefs.setNpmApiUrl(config)
            sdkPrefs.setSignatureRequired(requireSignature)
            sdkPrefs.userName = userName
            sdkPrefs.password = password
            // The reader is connected only after a token has been obtained. On failure nothing
            // else starts, but the settings written above stay saved.
            npOAuth.getAccessToken { msg, success ->
                if (success) {
                    action("token provided successfully")
                    initializePos()
                } else {
                    action(msg)
                }
            }
        }
    }

    /**
     * Second half of the signature flow started by requestSignaturePath. The path is stored so a
     * later reversal replay can reuse it, and the card data saved before the prompt is sent for
     * authorization with this signature file.
     */
    override fun provideSignaturePath(signaturePath: String) {
        transPrefs.setSignaturePath(signaturePath)

        val transaction = transPrefs.transaction

        processTransactionRequest(
                mContext,
                transaction.emvTagsEncType,
                transaction.emvTags,
                transaction.track1,
                transaction.track2,
                transaction.ksn,
                transaction.cardHolderName,
                signaturePath
        )
    }

    /**
     * Magnetic-stripe path. A missing trackksn throws NullPointerException. A missing encTrack1,
     * encTrack2 or cardholderName throws IllegalStateException from checkNotNull. In each case the
     * listener has already been told that processing started.
     */
    override fun sendMCR(decodeData: Hashtable<String, String>) {
        transactionListener.startingPaymentProcessing()

        val holderName: String? = decodeData["cardholderName"]
        val track1: String? = decodeData["encTrack1"]
        val track2: String? = decodeData["encTrack2"]

        val ksn: String = decodeData["trackksn"]!!
        // An empty KSN gives "DSPREADICC" and any other KSN gives "DSPREADMSR". The value is
        // stored in the emvTagsEncType slot, with empty EMV tags.
        val cardType = if (ksn.isEmpty())
            "DSPREADICC"
        else
            "DSPREADMSR"
        transPrefs.setCardholderPresentCode(TransactionCodes.BAND.code)

        transPrefs.saveTransaction(
                cardType, "",
                checkNotNull(track1) { "track1 can't be null" },
                checkNotNull(track2) { "track2 can't be null" },
                ksn,
                checkNotNull(holderName) { "holder name, can't be null" }
        )

        // When signatures are required the flow pauses here and resumes in provideSignaturePath.
        // Otherwise the data just stored is read back and sent without a signature file.
        if (sdkPrefs.isSignatureRequired) {
            requestSignaturePath()
        } else {
            val transaction = transPrefs.transaction
            processTransactionRequest(
                    mContext,
                    transaction.emvTagsEncType,
                    transaction.emvTags,
                    transaction.track1,
                    transaction.track2,
                    transaction.ksn,
                    transaction.cardHolderName,
                    null
            )
        }
    }

    override fun processChipTransaction(
            emvTagsEncType: String, emvTags: String, cardHolderName: String, isSignatureNeeded: Boolean
    ) {
        transactionListener.startingPaymentProcessing()

        // Stored first, so a reversal replays this card. Only an online chip transaction that
        // needs a signature waits for it; otherwise it is sent at once with empty track fields, a
        // null holder name and no signature file.
        transPrefs.saveTransaction(emvTagsEncType, emvTags, "", "", "", "")
        if (isSignatureNeeded && sdkPrefs.isSignatureRequired) {
            requestSignaturePath()
        } else {
            processTransactionRequest(mContext, emvTagsEncType, emvTags, "", "", "", null, null)
        }
    }

    override fun processRefund(transactionId: String) {
        // A null access token triggers a token request first. refundRequest dereferences it with
        // !!, so it must be set by the time this callback runs.
        if (sdkPrefs.accessToken == null) {
            npOAuth.getAccessToken { msg, success ->
                if (success) {
                    refundRequest(transactionId)
                } else {
                    transactionListener.refundResult("Error to getting token: $msg", false)
                }
            }
        } else {
            refundRequest(transactionId)
        }
    }

    /**
     * Passes on the amount, fee and ticket from the listener and drops the fourth value, which
     * authorizationBodyRequest uses as the promotion id.
     */
    override fun requestAmount(function: (Double, Double, String) -> Unit) {
        transactionListener
                .valuesToProcessing { amount, fee, ticket, _ ->
                    function(amount, fee, ticket)
                }
    }

    /**
     * Relays the candidate application list to the listener and hands back its chosen index
     * unchanged.
     */
    override fun selectedAppAction(apps: List<String>, action: (Int) -> Unit) {
        transactionListener.selectedAppAction(apps) { index ->
            action(index)
        }
    }

    /**
     * Needs a non-null access token, which processRefund ensures. Success reports the server
     * message and approval flag. Failed and Error both clear the access token, so the next call
     * fetches a new one, and report false.
     */
    private fun refundRequest(transactionId: String) {
        val request = RefundRequest(
                sdkPrefs.apiUrl, sdkPrefs.accessToken!!, transactionId
        )
        val context = Dispatchers.IO + SupervisorJob()

        val interceptor = HttpLoggingInterceptor()
        // body logging stays off in release builds
        if ("release" != "release") {
            interceptor.level = HttpLoggingInterceptor.Level.BODY
        }
        // Connect and write time out after 10 seconds and reads after 30. The same client settings
        // are repeated for the voucher, authorization and reversal calls.
        val unit = TimeUnit.SECONDS
        val retrofit = Retrofit.Builder()
                .baseUrl(request.url)
                .client(
                        OkHttpClient.Builder()
                                .addInterceptor(interceptor)
                                .connectTimeout(10L, unit)
                                .writeTimeout(10L, unit)
                                .readTimeout(30L, unit)
                                .build()
                )
                .addConverterFactory(MoshiConverterFactory.create())
                .build()
        val service = retrofit.create(SdkApi::class.java)

        CoroutineScope(context).launch(
                block = RefundJob(service, request, RefundBody(TransactionId(request.transactionId))) { refundResult ->
                    when (refundResult) {
                        is RefundResult.Success -> {
                            transactionListener.refundResult(refundResult.responseMsg, refundResult.approved)
                        }
                        is RefundResult.Failed -> {
                            sdkPrefs.accessToken = null
                            transactionListener.refundResult(refundResult.message, false)
                        }
                        is RefundResult.Error -> {
                            transactionListener.refundResult(refundResult.message, false)
                            sdkPrefs.accessToken = null
                        }
                    }
                }
        )
    }

    /**
     * A null voucher token is sent as an empty string rather than fetched. checkAccessTokenNpmApi
     * does the fetch before calling this.
     */
    private fun requestImageVoucher(orderId: String) {
        // The voucher path is built from the store id and the order id through a formatted
        // string resource.
        val params = PaymentScope.ImageVoucherParams(
                sdkPrefs.npmApiUrl,
                sdkPrefs.npmAccessToken ?: "",
                mContext.resources.getString(
                    R.string.vauncher_path,
                    sdkPrefs.storeId.toString(),
                    orderId
                )
        )

        val paymentScope = PaymentScope()

        val interceptor = HttpLoggingInterceptor()
        // body logging stays off in release builds
        if ("release" != "release") {
            interceptor.level = HttpLoggingInterceptor.Level.BODY
        }
        val unit = TimeUnit.SECONDS
        val retrofit = Retrofit.Builder()
                .baseUrl(params.url)
                .client(
                        OkHttpClient.Builder()
                                .addInterceptor(interceptor)
                                .connectTimeout(10L, unit)
                                .writeTimeout(10L, unit)
                                .readTimeout(30L, unit)
                                .build()
                )
                .addConverterFactory(MoshiConverterFactory.create())
                .build()
        val service = retrofit.create(SdkApi::class.java)

        // PaymentScope supplies the coroutine context and is cancelled after each outcome. Error
        // and Failed also clear the voucher token, so checkAccessTokenNpmApi fetches a new one
        // next time.
        CoroutineScope(paymentScope.context).launch(
                block = ImageVoucherJob(service, params) { imageResult ->
                    when (imageResult) {
                        is PaymentScope.ImageVoucherResult.Success -> {
                            transactionListener.imageResult(true, imageResult.image)
                            paymentScope.cancel()
                        }
                        is PaymentScope.ImageVoucherResult.Error -> {
                            sdkPrefs.npmAccessToken = null
                            transactionListener.imageResult(false, null, imageResult.message)
                            paymentScope.cancel()
                        }
                        is PaymentScope.ImageVoucherResult.Failed -> {
                            sdkPrefs.npmAccessToken = null
                            transactionListener.imageResult(false, null, imageResult.message)
                            paymentScope.cancel()
                        }
                    }
                }
        )
    }

    /**
     * Builds the authorization payload and, as a side effect, saves a new order id in transPrefs.
     * Needs a non-null access token, which is dereferenced with !!.
     */
    private fun authorizationBodyRequest(
            ctx: Context,
            card: Card,
            ksn: String?,
            cardHolderName: String? = null,
            filePath: String?
    ): TransactionAuthRepository.Param {
        // transaction is read right after the call, so the listener must invoke the callback
        // before valuesToProcessing returns. Otherwise the lateinit read throws
        // UninitializedPropertyAccessException.
        lateinit var transaction: Transaction
        transactionListener
                .valuesToProcessing { amount, fee, ticket, promotionId ->
                    transaction = Transaction(
                            promotion = promotionId,
                            terminalId = sdkPrefs.posId,
                            total = amount + fee,
                            subTotal = amount,
                            tipAmount = fee,
                            reference = ticket,
                            card = card,
                            cardholderPresentCode = transPrefs.cardholderPresentCode,
                            latitude = 0.0,
                            longitude = 0.0,
                            cardholderName = cardHolderName,
                            ksn = ksn ?: "",
                            attribute1 = NpqpossUtils.getVersionName(ctx) + ".android.sdk"
                    )
                }

        // One product carrying the whole total is listed, and only for a nonzero total. A total of
        // 0.0 yields an empty product list.
        val listProducts = mutableListOf<Product>()
        if (transaction.total != 0.0) {
            listProducts.add(Product(0, 1, transaction.total))
        }

        // Ticket is the store id followed by a 17-digit local timestamp down to milliseconds.
        // With store id 2, it is "2" plus those 17 digits. Two requests in the same millisecond
        // with equal store ids get the same order id.
        val sdf = SimpleDateFormat("yyyyMMddHHmmssSSS")
        transPrefs.setOrderId(sdkPrefs.storeId.toString() + sdf.format(Date()))

        val order = Order(
                orderId = transPrefs.orderId,
                totalAmount = transaction.total,
                products = listProducts
        )

        // A signature path becomes a File attached to the request. Without a path the attachment
        // is null, and the other fields are the same in both branches.
        return filePath?.let { path ->
            TransactionAuthRepository.Param(
                    sdkPrefs.apiUrl,
                    sdkPrefs.accessToken!!,
                    transaction,
                    order,
                    File(path)
            )
        } ?: TransactionAuthRepository.Param(
                sdkPrefs.apiUrl,
                sdkPrefs.accessToken!!,
                transaction,
                order,
                null
        )

    }

    /**
     * Counterpart of the main-token check for the voucher token. A null voucher token is fetched
     * first, and a failed fetch is reported through imageResult with no voucher request.
     */
    internal fun checkAccessTokenNpmApi(orderId: String) {
        if (sdkPrefs.npmAccessToken == null) {
            npOAuth.getAccessTokenNpmApi { msg, success ->
                if (success) {
                    requestImageVoucher(orderId)
                } else {
                    transactionListener.imageResult(false, null, "Error to getting token: $msg")
                }
            }
        } else {
            requestImageVoucher(orderId)
        }
    }

    private fun processTransactionRequest(
            ctx: Context,
            emvTagsEncType: String,
            emvTags: String,
            track1: String,
            track2: String,
            ksn: String,
            cardHolderName: String?,
            signaturePath: String?
    ) {
        // A token cleared by an earlier failure or by a reversal is fetched again first.
        if (sdkPrefs.accessToken == null) {
            npOAuth.getAccessToken { msg, success ->
                if (success) {
                    processTransactionRequest(ctx, emvTagsEncType, emvTags, track1, track2, ksn, cardHolderName, signaturePath)
                } else {
                    transactionListener.transactionsResult(msg, false)
                }
            }
            return
        }
        // A pending flag left by a failed authorization sends a reversal instead. The arguments
        // here are then not used, because the reversal callback replays the stored transaction and
        // the stored signature path.
        if (transPrefs.isPending) {
            processReverseRequest()
        } else {
            // Also creates and stores a fresh order id, which the success message includes.
            val authorization = authorizationBodyRequest(
                    ctx = ctx,
                    card = Card(EMVTagsEncType = emvTagsEncType, EMVTags = emvTags, track1 = track1, track2 = track2),
                    ksn = ksn,
                    cardHolderName = cardHolderName,
                    filePath = signaturePath
            )
            // The repository object supplies the coroutine context for the call and is cancelled
            // in each result branch.
            TransactionAuthRepository().also {
                val interceptor = HttpLoggingInterceptor()
                // body logging stays off in release builds
                if ("release" != "release") {
                    interceptor.level = HttpLoggingInterceptor.Level.BODY
                }
                val unit = TimeUnit.SECONDS
                val retrofit = Retrofit.Builder()
                        .baseUrl(authorization.url)
                        .client(
                                OkHttpClient.Builder()
                                        .addInterceptor(interceptor)
                                        .connectTimeout(10L, unit)
                                        .writeTimeout(10L, unit)
                                        .readTimeout(30L, unit)
                                        .build()
                        )
                        .addConverterFactory(MoshiConverterFactory.create())
                        .build()
                val service = retrofit.create(SdkApi::class.java)

                CoroutineScope(it.context).launch(
                        block = TransactionAuthCall(authorization, service) { result ->
                            forceInitPosService()

                            when(result) {
                                is TransactionAuthRepository.TransactionResult.Success -> {
                                    // Success passes the server transaction to the reader, wipes
                                    // the stored card data and reports
                                    // "success:<transaction>:<orderId>" with true.
                                    posService!!.sendOnlineResult(result.transaction)
                                    transPrefs.clear()
                                    transactionListener.transactionsResult("success:${result.transaction}:${authorization.order.orderId}", true)

                                    it.cancel()
                                }
                                is TransactionAuthRepository.TransactionResult.Error -> {
                                    // Error keeps the card data, records reversal data for this
                                    // terminal and resets the reader. With pending set below, the
                                    // next processTransactionRequest reverses before it authorizes
                                    // again.
                                    sdkPrefs.accessToken = null
                                    transPrefs.saveReverse(sdkPrefs.posId)
                                    posService!!.reset()
                                    transactionListener.transactionsResult(result.message, false)

                                    it.cancel()
                                }

                                is TransactionAuthRepository.TransactionResult.Failed -> {
                                    // Failed resets the reader and wipes the stored card data
                                    // without recording a reversal, so nothing is replayed.
                                    sdkPrefs.accessToken = null
                                    posService!!.reset()
                                    transPrefs.clear()
                                    transactionListener.transactionsResult(result.message, false)
                                    it.cancel()
                                }
                            }

                            // Set after the branch, so isPending ends true only for
                            // Error. It is false for both success and failed.
                            transPrefs.setPending(result is TransactionAuthRepository.TransactionResult.Error)
                        }
                )
            }
        }
    }

    /**
     * Runs only with a non-null access token, because the token check in processTransactionRequest
     * comes first. The Transaction is a placeholder with zero amounts and empty fields. Only the
     * stored EMV data and order id identify what is reversed.
     */
    private fun processReverseRequest() {
        val reverse = transPrefs.reverse
        val request = ReverseRequest(
                sdkPrefs.apiUrl, sdkPrefs.accessToken!!,
                Transaction(
                        terminalId = "",
                        total = 0.0,
                        subTotal = 0.0,
                        tipAmount = 0.0,
                        reference = "",
                        card = Card(EMVTagsEncType = reverse.emvTagsEncType, EMVTags = reverse.emvTags),
                        cardholderPresentCode = "",
                        latitude = 0.0,
                        longitude = 0.0,
                        cardholderName = ""
                ),
                Order(orderId = reverse.orderId, totalAmount = 0.0, products = emptyList())
        )
        val context = Dispatchers.IO + SupervisorJob()

        val interceptor = HttpLoggingInterceptor()
        // body logging stays off in release builds
        if ("release" != "release") {
            interceptor.level = HttpLoggingInterceptor.Level.BODY
        }
        val unit = TimeUnit.SECONDS
        val retrofit = Retrofit.Builder()
                .baseUrl(request.url)
                .client(
                        OkHttpClient.Builder()
                                .addInterceptor(interceptor)
                                .connectTimeout(10L, unit)
                                .writeTimeout(10L, unit)
                                .readTimeout(30L, unit)
                                .build()
                )
                .addConverterFactory(MoshiConverterFactory.create())
                .build()
        val service = retrofit.create(SdkApi::class.java)

        CoroutineScope(context).launch(
                block = ReverseJob(request, service) { reverseResult ->
                    transPrefs.setPending(reverseResult is ReverseResult.Error)

                    when(reverseResult) {
                        is ReverseResult.Failed, is ReverseResult.Success -> {
                            sdkPrefs.accessToken = null
                            transactionListener.reverseResult("reverse processed", false)
                            // The stored reversal data is blanked before the replay.
                            transPrefs.setReverse("")
                            val transaction = transPrefs.transaction
                            processTransactionRequest(
                                    mContext,
                                    transaction.emvTagsEncType,
                                    transaction.emvTags,
                                    transaction.track1,
                                    transaction.track2,
                                    transaction.ksn,
                                    transaction.cardHolderName,
                                    transPrefs.signaturePath
                            )
                        }
                        is ReverseResult.Error -> {
                            // The reversal is not retried here. The stored card data and reversal
                            // data stay in place for the next request.
                            sdkPrefs.accessToken = null
                            transactionListener.reverseResult(reverseResult.message, false)
                        }
                    }
                }
        )
    }

    private fun forceInitPosService() {
        if (posService == null) {
            // connect() runs only when the controller is first created here, while initializePos
            // calls it on every invocation.
            posService = QposController(context = mContext, posPrefs = sdkPrefs, transPrefs = transPrefs, transactions = this)
            posService!!.connect()
        }
    }

    /**
     * Reuses an existing controller but calls connect() on every invocation. initialize calls this
     * after each successful token fetch.
     */
    internal fun initializePos() {
        if (posService == null)
            posService = QposController(context = mContext, posPrefs = sdkPrefs, transPrefs = transPrefs, transactions = this)

        posService!!.connect()
    }

    /**
     * Gives the listener an Intent for SignatureActivity. The payment resumes only when
     * provideSignaturePath is called with the resulting path.
     */
    private fun requestSignaturePath() {
        transactionListener.provideSignaturePathResult(Intent(mContext, SignatureActivity::class.java))
    }

    /**
     * Without a reader controller there is nothing to cancel, so CANCEL is reported to the
     * listener directly.
     */
    override fun cancelTransaction() {
        if (posService != null) {
            posService!!.cancel()
        } else
            transactionListener.posTransactionEnumResult(NpTransactionEnum.CANCEL)
    }

    /**
     * Forwards the error unchanged to the listener. QposController receives this object as its
     * transactions argument.
     */
    override fun errorResult(npErrorEnum: NpErrorEnum) {
        transactionListener.errorResult(npErrorEnum)
    }

    override fun getImageVoucher(orderId: String, action: (String) -> Unit) {
        // The main token is fetched first when the access token is null, then the voucher token check
        // follows. On failure, action gets the message and no voucher is requested.
        if (sdkPrefs.accessToken == null) {
            npOAuth.getAccessToken { msg, success ->
                if (success) {
                    action("accessToken provided successfully")
                    checkAccessTokenNpmApi(orderId)
                } else {
                    action(msg)
                }
            }
        } else {
            // When the main token already exists, action is not called. The voucher itself arrives
            // through transactionListener.imageResult, not through action.
            checkAccessTokenNpmApi(orderId)
        }
    }

    override fun startBluetoothConnectivity() {
        // Discovery results are not used here, because the callback passed to findAdapterDevices
        // is empty.
        connectReader.findAdapterDevices { }
    }

    override fun transactionResult(result: NpTransactionEnum) {
        // Forwards the status enum unchanged to the listener.
        transactionListener.posTransactionEnumResult(result)
    }

}
