package mx.com.quavito.sdk.listener

/**
 * Takes the user credentials and ConfigSdk environment that initialize the SDK.
 */
interface IMiniPreferences {
    /**
     * Inicializa el SDK con usuario y contraseña.
     *
     * @param userName usuario para inicializar el SDK.
     * @param password contraseña para el usuario inicializar el SDK.
     * @param config tipo de configuración utilizada en el proyecto.
     * @see ConfigSdk
     */
    fun setInitializeSDK(userName: String, password: String, config: ConfigSdk)
}
