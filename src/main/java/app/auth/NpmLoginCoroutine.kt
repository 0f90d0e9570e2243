/*
 * Logs in through the NPM login endpoint and reports a TokenLoginScope.TokenLoginResult to a
 * callback. The overall flow matches loginCoroutine, but Success carries only a token. Any 3xx or
 * 4xx becomes Failed, even when the converter returns no ErrorMessage. Other HTTP codes and
 * non-HTTP exceptions become Error. The class wraps the function as a suspend block suitable for
 * launch.
 */
package app.auth

import api.SdkApi
import converter.JsonConverter
import mx.com.quavito.sdk.api.models.ErrorMessage
import mx.com.quavito.sdk.api.models.SecurityNpmApiRequest
import mx.com.quavito.sdk.api.models.login.LoginNpmApiBody
import retrofit2.HttpException
import kotlinx.coroutines.CoroutineScope

suspend fun npmLoginCoroutine(
  api: SdkApi,
  params: TokenLoginScope.Param,
  callback: (TokenLoginScope.TokenLoginResult) -> Unit
) {
  try {
    val request = SecurityNpmApiRequest(LoginNpmApiBody(user_name = params.username, password = params.password))
    val response = api.loginNpm(request)
    callback(
      TokenLoginScope.TokenLoginResult.Success(
        token = response.token
      )
    )
  } catch (e: Exception) {
    e.printStackTrace()
    if (e is HttpException) {
      // The body is read once here, before the status code decides which result to build.
      val errorBodyJson = e.response()?.errorBody()?.string()
      // 3xx and 4xx responses carry an ErrorMessage body; without one, the message names the code
      if (e.code() in 300..499) {
        val errorMessage = JsonConverter().fromJson(errorBodyJson, ErrorMessage::class.java)
        // For example, a 401 with a null parse result gives Failed with "Server error, code: 401",
        // whereas loginCoroutine would report Error in that case.
        callback(TokenLoginScope.TokenLoginResult.Failed(message = errorMessage?.errorMessage ?: "Server error, code: ${e.code()}"))
      } else {
        callback(TokenLoginScope.TokenLoginResult.Error(message = "Server error", e = e))
      }
    } else {
      callback(TokenLoginScope.TokenLoginResult.Error(message = "Server error", e = e))
    }
  }
}

/**
 * npmLoginCoroutine as a launch block.
 */
class NpmLoginCoroutine(
  private val api: SdkApi,
  private val params: TokenLoginScope.Param,
  private val callback: (TokenLoginScope.TokenLoginResult) -> Unit
) : suspend (CoroutineScope) -> Unit {
  /**
   * The scope argument is ignored; only the constructor values reach npmLoginCoroutine.
   */
  override suspend fun invoke(scope: CoroutineScope) = npmLoginCoroutine(api, params, callback)
}
