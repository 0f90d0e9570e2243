/*
 * Obtains access tokens for two back ends using the API URL, user name and password kept in
 * SdkConfigPrefs. Each public method builds a Retrofit SdkApi for the chosen base URL, then
 * launches a login coroutine in the context of a fresh scope object and passes it a local onFinish
 * function. That function writes the outcome back to the same preferences, reports a message and a
 * flag through the caller's result lambda, and then cancels the scope. The public method returns
 * once the coroutine is launched, and the result lambda is only invoked later from onFinish.
 */
package mx.com.quavito.sdk.oauth

import android.content.Context
import api.SdkApi
import app.auth.LoginCoroutine
import app.auth.LoginScope
import app.auth.LoginScope.LoginResult
import app.auth.NpmLoginCoroutine
import app.auth.TokenLoginScope
import app.auth.TokenLoginScope.TokenLoginResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import mx.com.quavito.sdk.listener.INpOAuth
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import sdk.SdkConfigPrefs
import sdk.SdkSettings
import java.util.concurrent.TimeUnit

class NpOAuth(private val mContext: Context) : INpOAuth {

    private val TAG: String = "NpOAuth"
    /**
     * Both flows share this: credentials are read from it before each login, and tokens are
     * written back to it in onFinish.
     */
    private val sdkPrefs: SdkSettings = SdkConfigPrefs(mContext)

    /**
     * Success stores the access token and the store id and reports "Autorizado" with true. Failed
     * and Error both clear the access token and pass their own message with false.
     */
    override fun getAccessToken(result: (msg: String, isAuth: Boolean) -> Unit) {
        val params = LoginScope.Param(
            sdkPrefs.getApiUrl(),
            sdkPrefs.getUserName(),
            sdkPrefs.getPassword()
        )
        val mainCoroutine = LoginScope()

        fun onFinish(loginResult: LoginResult) {
            when (loginResult) {
                is LoginResult.Success -> {
                    sdkPrefs.setAccessToken(loginResult.accessToken)
                    sdkPrefs.setStoreId(loginResult.storeId)

                    result("Autorizado", true)
                    // Each branch calls cancel after reporting, so the scope created for this call
                    // is cancelled whatever the outcome.
                    mainCoroutine.cancel()
                }
                is LoginResult.Failed -> {
                    sdkPrefs.setAccessToken(null)

                    result(loginResult.message, false)
                    mainCoroutine.cancel()
                }
                is LoginResult.Error -> {
                    sdkPrefs.setAccessToken(null)

                    result(loginResult.message, false)
                    mainCoroutine.cancel()
                }
            }
        }
        // The base URL comes from the stored API URL, and a new client and Retrofit instance are
        // built on every call.
        val mApi: SdkApi = createSdkApi(params.url)
        CoroutineScope(mainCoroutine.context).launch(
            block = LoginCoroutine(
                mApi,
                params,
                ::onFinish
            )
        )
    }

    /**
     * Follows the same flow as getAccessToken, but against the npm-api URL, through
     * TokenLoginScope and NpmLoginCoroutine, and with no store id to save.
     */
    override fun getAccessTokenNpmApi(result: (msg: String, isAuth: Boolean) -> Unit) {

        // The npm-api base URL, with the same user name and password as getAccessToken.
        val params = TokenLoginScope.Param(
                sdkPrefs.getNpmApiUrl(),
                sdkPrefs.getUserName(),
                sdkPrefs.getPassword()
        )

        val mainCoroutine = TokenLoginScope()

        fun onFinish(loginResult: TokenLoginResult) {
            when (loginResult) {
                is TokenLoginResult.Success -> {
                    // Success stores the token as the npm access token; failure and error both clear it
                    // to null.
                    sdkPrefs.setNpmAccessToken(loginResult.token)
                    result("LoginNpmApiInteractor Autorizado", true)
                    mainCoroutine.cancel()
                }
                is TokenLoginResult.Failed -> {
                    sdkPrefs.setNpmAccessToken(null)
                    result(loginResult.message, false)
                    mainCoroutine.cancel()
                }
                is TokenLoginResult.Error -> {
                    sdkPrefs.setNpmAccessToken(null)
                    result(loginResult.message, false)
                    mainCoroutine.cancel()
                }
            }
        }
        val mApi: SdkApi = createSdkApi(params.url)
        CoroutineScope(mainCoroutine.context).launch(
                block = NpmLoginCoroutine(
                        mApi,
                        params,
                        ::onFinish
                )
        )
    }

    /**
     * Builds an OkHttp client with a logging interceptor, 10-second connect and write timeouts and
     * a 30-second read timeout, and adds a Moshi converter for bodies.
     */
    private fun createSdkApi(url: String): SdkApi {
        val interceptor = HttpLoggingInterceptor()
        // Request bodies are only logged outside release builds
        if ("release" != "release") {
            interceptor.level = HttpLoggingInterceptor.Level.BODY
        }
        // Retrofit's baseUrl throws IllegalArgumentException if the stored URL is malformed or its
        // path does not end in a slash.
        val retrofit = Retrofit.Builder()
            .baseUrl(url)
            .client(
                OkHttpClient.Builder()
                    .addInterceptor(interceptor)
                    .connectTimeout(10L, TimeUnit.SECONDS)
                    .writeTimeout(10L, TimeUnit.SECONDS)
                    .readTimeout(30L, TimeUnit.SECONDS)
                    .build()
            )
            .addConverterFactory(MoshiConverterFactory.create())
            .build()
        return retrofit.create(SdkApi::class.java)
    }
}
