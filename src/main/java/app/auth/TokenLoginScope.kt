/*
 * Provides the IO dispatcher plus a SupervisorJob as the context for token-login coroutines, so
 * sibling failures stay isolated. cancel clears the running children but keeps the job usable for
 * new launches. Param holds the credentials, and TokenLoginResult models success, failure and
 * error.
 */
package app.auth

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren

class TokenLoginScope {

    val job: CompletableJob = SupervisorJob()
    val context: CoroutineContext = Dispatchers.IO + job

    fun cancel() {
        if (job.isActive) {
            // cancelChildren keeps the job active, so the same context can launch again
            // afterwards.
            job.cancelChildren()
        }
    }

    data class Param(
            val url: String,
            val username: String,
            val password: String
    )

    sealed class TokenLoginResult {
        data class Success(
                val token: String): TokenLoginResult()
        data class Failed(
                val message: String): TokenLoginResult()
        data class Error(
                val message: String,
                val e: Throwable): TokenLoginResult()
    }
}
