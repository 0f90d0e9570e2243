package report

import retrofit2.HttpException
import api.DynamicPostApi
import report.SalesReportRepository.Param
import report.SalesReportRepository.ReportResult
import report.SalesReportRepository.ReportResult.Error
import report.SalesReportRepository.ReportResult.Failed
import report.SalesReportRepository.ReportResult.Success

/**
 * Every outcome goes to callback, never out as a thrown Exception.
 */
suspend fun salesReportFetchAlt(reportApi: DynamicPostApi, params: Param, callback: (ReportResult) -> Unit)
{
    try {
        val response = reportApi.postToUrl(authHeader = "Bearer ${params.accessToken}", requestBody = params.requestDetails, url = params.url)
        callback(Success(response))
    }
    catch (e: Exception)
    {
        e.printStackTrace()
        // Statuses 300 to 499 become Failed; all other exceptions become Error with a fixed
        // message.
        if (e is HttpException && e.code() in 300..499)
        {
            callback(Failed(e.message()))
        }
        else
        {
            callback(Error("Server Error", e))
        }
    }
}
