package mx.com.quavito.sdk.api.models.transactions

/**
 * Class that represents a response sent by the server
 *
 * @property contentType tipo de contenido
 * @property resourceName nombre del recurso solicitado
 * @property order objeto con la informacion de la orden de pago
 * @property response estructura que contiene la respuesta del servidor
 * @property code codigo del error si existe alguno
 * @property message mensaje del error si existe alguno
 */
data class Response(
    val contentType: String,
    val resourceName: String,
    val order: Any?,
    val report: Report?,
    val response: ResponseDetail,
    val code: Int?,
    val message: String?,
    val config: Config?,
    val token: String
)
