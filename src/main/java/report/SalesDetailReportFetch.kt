/*
 * Posts a sales detail report request to the URL in the params and reports the outcome through a
 * callback instead of throwing. A 3xx or 4xx HttpException gives Failed, and any other exception
 * gives Error. SalesDetailReportFetch wraps the call as a suspend block whose CoroutineScope
 * argument is ignored.
 */
package report

import retrofit2.HttpException
import api.DynamicPostApi
import report.SalesReportRepository.Param
import report.SalesReportRepository.ReportResult
import report.SalesReportRepository.ReportResult.Error
import report.SalesReportRepository.ReportResult.Failed
import report.SalesReportRepository.ReportResult.Success
import kotlinx.coroutines.CoroutineScope

suspend fun salesDetailReportFetch(reportApi: DynamicPostApi, params: Param, callback: (ReportResult) -> Unit)
{
    try {
        val response = reportApi.postToUrl(token = "Bearer ${params.accessToken}", request = params.requestDetails, url = params.url)
        // Because the callback runs inside the try, an exception it throws is caught and reported
        // again as Error.
        callback(Success(response))
    }
    catch (e: Exception)
    {
        e.printStackTrace()
        if (e is HttpException && e.code() in 300..499)
        {
            // message() is the HTTP status message, not the response body.
            callback(Failed(e.message()))
        }
        else
        {
            callback(Error("Server Error", e))
        }
    }
}

/**
 * salesDetailReportFetch as a launch block.
 */
class SalesDetailReportFetch(
    private val reportApi: DynamicPostApi,
    private val params: Param,
    private val callback: (ReportResult) -> Unit
) : suspend (CoroutineScope) -> Unit
{
    override suspend fun invoke(scope: CoroutineScope) = salesDetailReportFetch(reportApi, params, callback)
}
