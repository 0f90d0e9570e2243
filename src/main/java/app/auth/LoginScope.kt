/*
 * Supplies the context for login coroutines: the IO dispatcher joined with a SupervisorJob, so one
 * failed child does not cancel the others. cancel stops running children but leaves the job
 * active, so later launches with the same context still run. Param and LoginResult carry the
 * inputs and outcomes.
 */
package app.auth

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren

class LoginScope {

    val job: CompletableJob = SupervisorJob()
    val context: CoroutineContext = Dispatchers.IO + job

    fun cancel() {
        if (job.isActive) {
            // Only the children are cancelled; cancelling the job itself would make the context
            // unusable for later launches.
            job.cancelChildren()
        }
    }

    data class Param(
            val url: String,
            val username: String,
            val password: String
    )

    sealed class LoginResult {
        data class Success(
            val accessToken: String,
            val storeId: Int
        ): LoginResult()

        data class Failed(
                val message: String): LoginResult()
        data class Error(
                val message: String,
                val e: Throwable): LoginResult()
    }
}
