package mx.com.quavito.sdk.listener

import java.util.Hashtable

/**
 * Interfaz para procesar transacciones con el servicio Netpay Finance.
 */
interface INpTransactions {
    /**
     * Error result
     */
    fun errorResult(npErrorEnum: NpErrorEnum)

    /**
     * Transaction result
     */
    fun transactionResult(result: NpTransactionEnum)

    /**
     * Obtiene la imagen del voucher de una transacción.
     *
     * @param orderId Identificador de la transacción.
     * @param action  image transaction Voucher
     */
    fun getImageVoucher(orderId: String, action: (String) -> Unit)

    /**
     * Realiza un reembolso
     *
     * @param transactionId identificador de la transacción.
     */
    fun processRefund(transactionId: String)

    /**
     * Envía el path de una imagen con la firma del cliente.
     *
     * @param signaturePath Ruta donde se encuentra la imagen de la firma del cliente
     */
    fun provideSignaturePath(signaturePath: String)

    /**
     * Envía información del chip cuando se procesa un chip
     *
     * @param emvTagsEncType  tipo de cifrado etiquetas emv
     * @param emvTags         etiquetas emv (emv tag)
     * @param cardHolderName  nombre del tarjeta-habiente
     * @param isSignatureNeeded    es necesaria la firma?
     */
    fun processChipTransaction(emvTagsEncType: String, emvTags: String, cardHolderName: String, isSignatureNeeded: Boolean)

    /**
     * Enviar track data al lector
     *
     * @param decodeData
     */
    fun sendMCR(decodeData: Hashtable<String, String>)

    /**
     * Cancelar transacciones con el SDK de integración
     */
    fun cancelTransaction()

    /**
     * Aceptar o cancelar un dialogo de selección de aplicación.
     */
    fun selectedAppAction(apps: List<String>, action: (Int) -> Unit)

    /**
     * Solicita el monto, la propina y el ticket.
     */
    fun requestAmount(function: (amount: Double, fee: Double, ticket: String) -> Unit)

    /**
     * Inicia la conectividad Bluetooth
     */
    fun startBluetoothConnectivity()

    /**
     * Iniciar el SDK integrado de Netpay
     *
     * @param userName                          netpay username
     * @param password                          netpay password
     * @param config                            [ConfigSdk] type environment
     * @param requireSignature                  need signature
     */
    fun initialize(userName: String, password: String, config: ConfigSdk, requireSignature: Boolean, action: (String) -> Unit)
}
