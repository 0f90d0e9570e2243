package mx.com.quavito.sdk.listener

import mx.com.quavito.sdk.R

/**
 * Enum para identificar el error lanzado por el SDK integrado.
 *
 * @property srtCode R.string reference of error translation.
 */
enum class NpErrorEnum(val srtCode: Int) {

    // General Errors

    /**
     * timeout
     */
    TIMEOUT(R.string.error_timeout),

    /**
     * error_device_reset del dispositivo
     */
    DEVICE_RESET(R.string.error_device_reset),

    /**
     * Unknown error
     */
    UNKNOWN(R.string.error_unknow),

    /**
     * error_device_busy
     */
    DEVICE_BUSY(R.string.error_device_busy),


    // InputError

    /**
     * Excedió rango permitido
     */
    INPUT_OUT_OF_RANGE(R.string.error_input_out_of_range),

    /**
     * Formato de entrada invalido
     */
    INPUT_INVALID_FORMAT(R.string.error_input_invalid_format),

    /**
     * todos los valores llegaron en cero
     */
    INPUT_ZERO_VALUES(R.string.error_input_zero_values),

    /**
     * entrada invalida
     */
    INPUT_INVALID(R.string.error_input_invalid),


    // CashBack Error

    /**
     *  No soporta cashback
     */
    CASHBACK_NOT_SUPPORTED(R.string.error_cashback_not_supported),

    // EmvError

    /**
     * error de comunicación
     */
    COMM_ERROR(R.string.error_comm_error),

    /**
     *  error de escritura
     */
    WR_DATA_ERROR(R.string.error_wr_data_error),

    /**
     * error de aplicación
     */
    EMV_APP_CFG_ERROR(R.string.error_emv_app_cfg_error),

    /**
     * error de CAPK
     */
    EMV_CAPK_CFG_ERROR(R.string.error_emv_capk_cfg_error),

    /**
     * error APDU
     */
    APDU_ERROR(R.string.error_apdu_error),


    /**
     * Tiempo de selección de aplicación expirado
     */
    APP_SELECT_TIMEOUT(R.string.error_app_select_timeout),

    /**
     * tiempo online expirado
     */
    ICC_ONLINE_TIMEOUT(R.string.error_icc_online_timeout),

    /**
     * Monto excede límite
     */
    AMOUNT_OUT_OF_LIMIT(R.string.error_amount_out_of_limit),


    /**
     * Excedió el tiempo máximo
     */
    CMD_TIMEOUT(R.string.error_cmd_timeout),

    /**
     * Comando no permitido(not available)
     */
    CMD_NOT_AVAILABLE(R.string.error_cmd_not_available),

    /**
     * CRC invalido
     */
    CRC_ERROR(R.string.error_crc_error),

    /**
     * MAC invalido
     */
    MAC_ERROR(R.string.error_mac_error),

    /**
     * Error al procesar transacción
     */
    DO_TRADE_ERROR(R.string.error_do_trade_error),

    /**
     * Error genérico
     */
    GENERIC_ERROR(R.string.error_device_reset);
}
