/*
 * Holds what transaction authorization needs to run: a coroutine context, the input parameters and
 * the result types. context pairs Dispatchers.IO with a SupervisorJob, so calls run on the IO pool
 * and one failing child does not cancel the others.
 */
package authorization

import java.io.File
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import mx.com.quavito.sdk.api.models.transactions.Order
import mx.com.quavito.sdk.api.models.transactions.Transaction

class TransactionAuthRepository {
    val job: CompletableJob = SupervisorJob()
    val context: CoroutineContext = Dispatchers.IO + job

    fun cancel(){
        // cancelChildren stops running calls but leaves job active, so new calls can still start
        // in context afterwards.
        if (job.isActive) job.cancelChildren()
    }

    data class Param(
        val url: String,
        val accessToken: String,
        val transaction: Transaction,
        val order: Order,
        val file: File?
    )

    sealed class TransactionResult {
        data class Success(val transaction: String) : TransactionResult()
        data class Error(val message: String, val e: Throwable) : TransactionResult()
        data class Failed(val message: String): TransactionResult()
    }

}
