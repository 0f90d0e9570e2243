/*
 * Holds a user name, an optional password and an optional store id that can be changed after
 * construction.
 */
package mx.com.quavito.sdk.api.models.transactions

data class Security (
    val userName: String,
    val password: String? = null,
    var storeId: String? = null
)
