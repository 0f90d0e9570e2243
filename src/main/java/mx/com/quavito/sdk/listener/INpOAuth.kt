package mx.com.quavito.sdk.listener

/**
 * INpOAuth: Interfaz para el servicio Netpay OAuth2.
 */
interface INpOAuth {
    /**
     * Método que obtiene el token de acceso.
     *
     * @param result recibe un mensaje y si la solicitud fue exitosa.
     */
    fun getAccessToken(result: (message: String, success: Boolean) -> Unit)

    /**
     * Método que obtiene el token de acceso para los servicios NetpayApi.
     *
     * @param result recibe un mensaje y si la solicitud fue exitosa.
     */
    fun getAccessTokenNpmApi(result: (String, Boolean) -> Unit)
}
