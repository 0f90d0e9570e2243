package mx.com.quavito.sdk.listener

import android.content.Intent

/**
 * [ITransactionListener] devuelve las respuestas de las transacciones ejecutadas.
 */
interface ITransactionListener {

    /**
     * @param values recibe los 4 valores para invocar transacciones con el SDK integrado
     */
    fun valuesToProcessing(values: (Double, Double, String, String) -> Unit)

    /**
     * Inicio del procesamiento del pago
     */
    fun startingPaymentProcessing()

    /**
     * Resultado de error
     */
    fun errorResult(npErrorEnum: NpErrorEnum)

    /**
     *
     * @param processed
     * @param message
     */
    fun transactionsResult(message: String, processed: Boolean)

    /**
     *
     * @param processed
     * @param message
     */
    fun refundResult(message: String, processed: Boolean)

    /**
     *
     * @param processed
     * @param image
     * @param message
     */
    fun imageResult(processed: Boolean, image: String? = null, message: String? = null)

    /**
     * Resultado de la cancelación de una operación
     */
    fun reverseResult(message: String, processed: Boolean)

    /**
     *
     * @param result
     */
    fun posTransactionEnumResult(result: NpTransactionEnum)

    /**
     * Modal de alerta con selección de opción.
     *
     * @param apps  select Application from array
     * @param action  Application seleccionada con el index
     */
    fun selectedAppAction(apps: List<String>, action: (Int) -> Unit)

    /**
     * Delegado de las transacciones con el SDKInterface de integración con proveedor.
     *
     * @param intent devuelve una intención con los datos requeridos.
     */
    fun provideSignaturePathResult(intent: Intent)
}
