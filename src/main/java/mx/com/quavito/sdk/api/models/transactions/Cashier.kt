package mx.com.quavito.sdk.api.models.transactions

/**
 * It allows define the structure of a cashier
 */
data class Cashier(
    val id: String? = null,
    val userId: Int? = null,
    val accountName: String = "",
    val newPassWord: String? = null,
    val activeFlg: Int? = null,
    val email: String? = null,
    val creationDate: String? = null
)
