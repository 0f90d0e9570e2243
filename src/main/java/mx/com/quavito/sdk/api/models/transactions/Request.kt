package mx.com.quavito.sdk.api.models.transactions

/**
 * Class that represents a request to send to the server
 *
 * @property contentType tipo de contenido
 * @property resourceName nombre del recurso solicitado
 * @property security datos de seguridad para la transaccion
 * @property report datos del reporte
 */
data class Request(
    val contentType: String? = null,
    val resourceName: String? = null,
    val security: Security? = null,
    val report: Report? = null,
)
