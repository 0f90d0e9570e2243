/*
 * Outcome of reverseJob: Success with approval and code, Failed on HTTP errors, Error otherwise.
 */
package authorization

sealed class ReverseResult {
    data class Success(
        val approved: Boolean,
        val responseCode: String
    ) : ReverseResult()

    data class Failed(val message: String) : ReverseResult()
    data class Error(val message: String, val e: Throwable) : ReverseResult()
}
