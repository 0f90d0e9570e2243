/*
 * Holds the user name and password sent as a login body.
 */
package mx.com.quavito.sdk.api.models.login

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LoginBody(
    val userName: String,
    val password: String
)
