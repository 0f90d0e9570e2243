/*
 * Retrofit endpoints, resolved against the service's base URL, for login, card authorization,
 * reversal, refund and voucher image retrieval. The two login calls take no token and return a
 * token response; every other call takes the Authorization header value exactly as the caller
 * passes it.
 */
package api

import mx.com.quavito.sdk.api.models.SecurityNpmApiRequest
import mx.com.quavito.sdk.api.models.SecurityRequest
import mx.com.quavito.sdk.api.models.login.LoginBody
import mx.com.quavito.sdk.api.models.login.LoginNpmApiBody
import mx.com.quavito.sdk.api.models.login.TokenNpmApiResponse
import mx.com.quavito.sdk.api.models.login.TokenResponse
import mx.com.quavito.sdk.api.models.refund.RefundBody
import mx.com.quavito.sdk.api.models.refund.RefundResponse
import mx.com.quavito.sdk.api.models.transactions.AuthBody
import mx.com.quavito.sdk.api.models.transactions.AuthResponse
import mx.com.quavito.sdk.api.models.transactions.ImageResponse
import mx.com.quavito.sdk.api.models.transactions.ReverseResponse
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

interface SdkApi
{
    @POST("login")
    suspend fun login(@Body body: SecurityRequest<LoginBody>): TokenResponse

    // Separate login path with its own request and response models; it does not share the login
    // call's TokenResponse type.
    @POST("auth/login")
    suspend fun loginNpm(@Body body: SecurityNpmApiRequest<LoginNpmApiBody>): TokenNpmApiResponse

    // Multipart request carrying only a part named json; Retrofit takes that part's content type
    // from the RequestBody the caller builds.
    @Multipart
    @POST("auth")
    suspend fun authJsonOnly(
        @Header("Authorization") token: String,
        @Part("json") jsonRequest: RequestBody
    ): AuthResponse


    // Same auth endpoint with a file part sent before the json part; the MultipartBody.Part
    // carries its own part name and filename, so @Part has no name here.
    @Multipart
    @POST("auth")
    suspend fun authWithFile(
        @Header("Authorization") token: String,
        @Part file: MultipartBody.Part,
        @Part("json") jsonRequest: RequestBody
    ): AuthResponse

    @POST("reverse")
    suspend fun reverse(@Header("Authorization") token: String, @Body body: AuthBody): ReverseResponse

    @POST("refund")
    suspend fun refund(@Header("Authorization") token: String, @Body body: RefundBody): RefundResponse

    // The voucher id travels as the voucher_id query parameter, with no request body.
    @POST("order-links/get-image-voucher")
    suspend fun fetchImageVoucher(
        @Header("Authorization") token: String,
        @Query("voucher_id") voucherId: String
    ): ImageResponse

}
