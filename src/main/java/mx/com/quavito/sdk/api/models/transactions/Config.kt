package mx.com.quavito.sdk.api.models.transactions

/**
 * It's a Store config
 */
data class Config(
    val store: StoreConfig
)
