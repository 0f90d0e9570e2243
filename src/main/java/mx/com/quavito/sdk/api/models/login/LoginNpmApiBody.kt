/*
 * Login body whose fields use the keys user_name and password.
 */
package mx.com.quavito.sdk.api.models.login

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LoginNpmApiBody(
    val user_name: String,
    val password: String
)
