/*
 * Holds what the sales report fetches need: a coroutine context, their parameters and their result
 * types. context joins Dispatchers.IO with a SupervisorJob, so a failing fetch does not cancel the
 * others.
 */
package report

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import mx.com.quavito.sdk.api.models.transactions.Request
import mx.com.quavito.sdk.api.models.transactions.Response

class SalesReportRepository {
    val job: CompletableJob = SupervisorJob()
    val context: CoroutineContext = Dispatchers.IO + job

    fun cancel(){
        // Only children are cancelled, so job stays active and context can still run later
        // fetches.
        if (job.isActive) job.cancelChildren()
    }

    data class Param(
        val url: String,
        val accessToken: String,
        val transactionId: String,
        val requestDetails: Request
    )

    sealed class ReportResult {
        data class Success(val reportSales: Response) : ReportResult()
        data class Error(val message: String, val e: Throwable) : ReportResult()
        data class Failed(val message: String): ReportResult()
    }

}
