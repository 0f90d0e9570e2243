package mx.com.quavito.sdk.listener

import mx.com.quavito.sdk.api.models.transactions.Response

/**
 * ReportsListener: Resultado de los reportes.
 */
interface IReportsListener {
    /**
     * Resultado de obtención de reportes de ventas de un usuario dentro de un rango de fechas.
     *
     * @param reportSales <b>[Response]</b> con los reportes de ventas.
     */
    fun reportSalesByDateAndUserResult(processed: Boolean, message: String, reportSales: Response?)

    /**
     * Resultado de obtención de detalle de transacción.
     *
     * @param response <b>[Response]</b> con el detalle de la transacción.
     */
    fun reportSaleDetailsResult(response: Response?, success: Boolean)
}
