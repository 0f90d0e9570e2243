package mx.com.quavito.sdk.listener

/**
 * Enum para seleccionar la configuración de credenciales que se usaran
 * en el servicio.
 */
enum class ConfigSdk {
    /**
     * Credenciales para ambiente local.
     */
    LOCAL,

    /**
     * Credenciales para ambiente de desarrollo.
     */
    DEV,

    /**
     * Credenciales para ambiente de calidad.
     */
    QA,

    /**
     * Credenciales para ambiente de pruebas.
     */
    SANDBOX,

    /**
     * Credenciales para producción.
     */
    PRODUCTION
}
