package mx.com.quavito.sdk.api.models.transactions

import com.squareup.moshi.JsonClass

/**
 * Clase con la respuesta para la peticion de reversa
 *
 * @property responseCode código de respuesta de la operación
 * @property approved aprobado o rechazado
 */
@JsonClass(generateAdapter = true)
data class ReverseResponse(
    val approved: Boolean,
    val responseCode: String,
)
