/*
 * Turns a login request to the SDK API into a LoginScope.LoginResult passed to a callback, so
 * callers get an outcome instead of an exception. Success carries the token and store id. An HTTP
 * 3xx or 4xx with a readable ErrorMessage body becomes Failed. Other HTTP codes, unreadable bodies
 * and non-HTTP exceptions become Error. The class wraps the function as a suspend block over
 * CoroutineScope, ready to pass to launch.
 */
package app.auth

import api.SdkApi
import converter.JsonConverter
import mx.com.quavito.sdk.api.models.ErrorMessage
import mx.com.quavito.sdk.api.models.SecurityRequest
import mx.com.quavito.sdk.api.models.login.LoginBody
import retrofit2.HttpException
import kotlinx.coroutines.CoroutineScope

suspend fun loginCoroutine(
  api: SdkApi,
  params: LoginScope.Param,
  callback: (LoginScope.LoginResult) -> Unit
) {
  try {
    val request = SecurityRequest(LoginBody(userName = params.username, password = params.password))
    val response = api.login(request)
    callback(
      LoginScope.LoginResult.Success(
        accessToken = response.token,
        storeId = response.storeId
      )
    )
  } catch (e: Exception) {
    e.printStackTrace()
    if (e is HttpException) {
      // The error body is read before the code is checked, so it is available to the 3xx/4xx
      // branch below.
      val errorBodyJson = e.response()?.errorBody()?.string()
      // 3xx and 4xx responses carry an ErrorMessage body
      if (e.code() in 300..499) {
        try {
          // A null result from the converter is turned into an exception, so it lands in the same
          // Error path as a parse failure.
          val errorMessage = JsonConverter().fromJson(errorBodyJson, ErrorMessage::class.java)
            ?: throw Exception()
          callback(LoginScope.LoginResult.Failed(message = errorMessage.errorMessage))
        } catch (parseError: Exception) {
          // For example, a 404 whose body is not a valid ErrorMessage yields Error with "Server
          // error, code: 404".
          callback(LoginScope.LoginResult.Error(message = "Server error, code: ${e.code()}", e = e))
        }
      } else {
        // Codes outside 300..499, such as 500, give a generic message that does not include the
        // code.
        callback(LoginScope.LoginResult.Error(message = "Server error", e = e))
      }
    } else {
      callback(LoginScope.LoginResult.Error(message = "Server error", e = e))
    }
  }
}

/**
 * loginCoroutine as a launch block: CoroutineScope(ctx).launch(block = LoginCoroutine(...)).
 */
class LoginCoroutine(
  private val api: SdkApi,
  private val params: LoginScope.Param,
  private val callback: (LoginScope.LoginResult) -> Unit
) : suspend (CoroutineScope) -> Unit {
  /**
   * The launching scope is not used; the call only forwards the stored arguments.
   */
  override suspend fun invoke(scope: CoroutineScope) = loginCoroutine(api, params, callback)
}
