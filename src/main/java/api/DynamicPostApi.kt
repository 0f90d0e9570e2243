/*
 * Retrofit call that POSTs a transaction Request, with an Authorization header, to a complete URL
 * supplied per call instead of a fixed path.
 */
package api

import mx.com.quavito.sdk.api.models.transactions.Request
import mx.com.quavito.sdk.api.models.transactions.Response
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Url

interface DynamicPostApi
{
    @POST
    suspend fun postToUrl(
        @Header("Authorization") token: String,
        @Body request: Request,
        @Url url: String,
    ): Response
}
