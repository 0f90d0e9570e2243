package mx.com.quavito.sdk.listener

/**
 * NpReports: Interfaz para el servicio Netpay Reports.
 */
interface INpReports {
    /**
     * Servicio para obtener las transacciones hechas por un usuario dentro de un rango de fechas.
     *
     * @param startDate Fecha inicial.
     * @param endDate   Fecha final.
     * @param userId    <i>(opcional)</i> Identificador del usuario propietario de las transacciones
     *                  a obtener.
     * @param action    Recibe el resultado en formato JSON String.
     */
    fun getReportSalesByDateAndUser(
        startDate: String,
        endDate: String?,
        userId: Int?,
        action: (String) -> Unit
    )

    /**
     * Servicio para obtener el detalle de la transacción
     *
     * @param transactionId Id de la transacción a obtener
     * @param action        Recibe el resultado en formato JSON String.
     */
    fun getReportSalesDetail(transactionId: String, action: (String) -> Unit)
}
