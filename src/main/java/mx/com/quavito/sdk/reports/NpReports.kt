package mx.com.quavito.sdk.reports

import android.content.Context
import api.DynamicPostApi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import mx.com.quavito.sdk.api.models.reports.FilterSalesByDateAndUser
import mx.com.quavito.sdk.api.models.transactions.Report
import mx.com.quavito.sdk.api.models.transactions.Request
import mx.com.quavito.sdk.api.models.transactions.Security
import mx.com.quavito.sdk.api.models.transactions.TransactionIdBody
import mx.com.quavito.sdk.api.models.transactions.ValueList
import mx.com.quavito.sdk.listener.INpReports
import mx.com.quavito.sdk.listener.IReportsListener
import mx.com.quavito.sdk.oauth.NpOAuth
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import report.SalesReportFetch
import report.SalesDetailReportFetch
import report.SalesReportRepository
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import sdk.SdkConfigPrefs
import sdk.SdkSettings
import java.util.concurrent.TimeUnit

class NpReports(private val mContext: Context, private val reportsListener: IReportsListener) :
    INpReports {

    private val sdkPrefs: SdkSettings = SdkConfigPrefs(mContext)
    private val npOAuth = NpOAuth(mContext)

    /**
     * Reporte de ventas por fecha y usuario
     */
    private fun requestReportSalesByDateAndUser(startDate: String, endDate: String?, userId: Int?) {
        // The user id is sent as a string, or as null when absent. The end date may also be null.
        val body = FilterSalesByDateAndUser(startDate, endDate, userId?.toString())
        val values = ValueList(arrayListOf(body))
        val report = Report(values)
        val security = Security(sdkPrefs.userName, sdkPrefs.password, sdkPrefs.storeId.toString())
        val request = Request("Report", "ReportSalesByDateAndUser", security, report)

        val params = SalesReportRepository.Param(
            sdkPrefs.reportsUrl,
            sdkPrefs.accessToken ?: "",
            "transactionId",
            request
        )
        val repository = SalesReportRepository()
        // On success, the listener receives the report's string form as the message, followed by
        // the report itself. Every outcome cancels the repository after notifying the listener.
        val onResult: (SalesReportRepository.ReportResult) -> Unit = { result ->
            when (result) {
                is SalesReportRepository.ReportResult.Success -> {
                    reportsListener.reportSalesByDateAndUserResult(
                        true,
                        "${result.reportSales}",
                        result.reportSales
                    )
                    repository.cancel()
                }
                is SalesReportRepository.ReportResult.Failed -> {
                    // Both failure and error clear the stored access token before the listener is told.
                    // The next request then fetches a new token first.
                    sdkPrefs.accessToken = null
                    reportsListener.reportSalesByDateAndUserResult(false, result.message, null)
                    repository.cancel()
                }
                is SalesReportRepository.ReportResult.Error -> {
                    sdkPrefs.accessToken = null
                    reportsListener.reportSalesByDateAndUserResult(false, result.message, null)
                    repository.cancel()
                }
            }
        }

        // A new client is built for every request. Connect and write time out after 10 s, and
        // reads after 30 s. Retrofit rejects a base URL that does not end in a slash.
        val retrofit = Retrofit.Builder().baseUrl(params.url)
            .client(
                OkHttpClient.Builder()
                    .addInterceptor(
                        HttpLoggingInterceptor().apply {
                            // El cuerpo solo se registra fuera de compilaciones release
                            if ("release" != "release") {
                                level = HttpLoggingInterceptor.Level.BODY
                            }
                        }
                    )
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .writeTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build()
            )
            .addConverterFactory(GsonConverterFactory.create())
            .build()

        val postService = retrofit.create(DynamicPostApi::class.java)

        // The fetch runs on the repository's context. The callback holds that same repository so
        // it can cancel it.
        CoroutineScope(repository.context).launch(block = SalesReportFetch(postService, params, onResult))
    }

    /**
     * Reporte detallado de una transacción
     */
    private fun requestReportSalesDetail(transactionId: String) {
        val security = Security(sdkPrefs.userName, sdkPrefs.password, sdkPrefs.storeId.toString())
        val body = TransactionIdBody(transactionId)
        val values = ValueList(arrayListOf(body))
        val report = Report(values)
        val request = Request("Report", "ReportSalesDetail", security, report)

        val params = SalesReportRepository.Param(
            sdkPrefs.reportsUrl,
            sdkPrefs.accessToken ?: "",
            transactionId,
            request
        )
        val repository = SalesReportRepository()
        // Success passes the report with true. Failure and error pass null with false and clear
        // the stored access token.
        val onResult: (SalesReportRepository.ReportResult) -> Unit = { result ->
            when (result) {
                is SalesReportRepository.ReportResult.Success -> {
                    reportsListener.reportSaleDetailsResult(result.reportSales, true)
                }
                is SalesReportRepository.ReportResult.Failed -> {
                    sdkPrefs.accessToken = null
                    reportsListener.reportSaleDetailsResult(null, false)
                    repository.cancel()
                }
                is SalesReportRepository.ReportResult.Error -> {
                    sdkPrefs.accessToken = null
                    reportsListener.reportSaleDetailsResult(null, false)
                    repository.cancel()
                }
            }
        }

        val retrofit = Retrofit.Builder().baseUrl(params.url)
            .client(
                OkHttpClient.Builder()
                    .addInterceptor(
                        HttpLoggingInterceptor().apply {
                            // El cuerpo solo se registra fuera de compilaciones release
                            if ("release" != "release") {
                                level = HttpLoggingInterceptor.Level.BODY
                            }
                        }
                    )
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .writeTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build()
            )
            .addConverterFactory(GsonConverterFactory.create())
            .build()

        val postService = retrofit.create(DynamicPostApi::class.java)

        // This uses SalesDetailReportFetch with the same client settings as the date report.
        CoroutineScope(repository.context).launch(block = SalesDetailReportFetch(postService, params, onResult))
    }

    // Implementacion de: INpReports
    override fun getReportSalesByDateAndUser(
        startDate: String,
        endDate: String?,
        userId: Int?,
        action: (String) -> Unit
    ) {
        // A token is requested only when no access token is stored. On success, action receives a
        // fixed message and then the request starts. On failure, action receives the token error
        // and no request is sent. When a token is already stored, action is never called.
        if (sdkPrefs.accessToken == null) {
            npOAuth.getAccessToken { msg, success ->
                if (success) {
                    action("token provided successfully")
                    requestReportSalesByDateAndUser(startDate, endDate, userId)
                } else {
                    action(msg)
                }
            }
        } else {
            requestReportSalesByDateAndUser(startDate, endDate, userId)
        }
    }

    // Implementacion de: INpReports
    override fun getReportSalesDetail(
        transactionId: String,
        action: (String) -> Unit
    ) {
        // This follows the same token rule as getReportSalesByDateAndUser. The request runs only
        // after the token succeeds or when a token is already stored.
        if (sdkPrefs.accessToken == null) {
            npOAuth.getAccessToken { msg, success ->
                if (success) {
                    action("token provided successfully")
                    requestReportSalesDetail(transactionId)
                } else {
                    action(msg)
                }
            }
        } else {
            requestReportSalesDetail(transactionId)
        }
    }

    companion object {
        private const val TAG = "NpReports"
    }
}
