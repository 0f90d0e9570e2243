/*
 * Transaction outcomes, each pairing a lowercase type string with a string resource that holds the
 * message shown for it.
 */
package mx.com.quavito.sdk.listener

import mx.com.quavito.sdk.R

/**
 * Mensajes de las transacciones del SDK Integrado.
 *
 * @property type tipo de resultado de la transacción.
 * @property strCode R.string reference of the transaction message.
 */
enum class NpTransactionEnum(val type: String, val strCode: Int) {

    APPROVED("approved", R.string.transaction_approved),
    DECLINED("declined", R.string.transaction_declined),
    TERMINATED("terminated", R.string.transaction_terminated),
    CANCEL("cancel", R.string.transaction_cancel),
    /**
     * The type string does not always follow the constant name: CAPK_FAIL reports comm_error,
     * NOT_ICC reports icc_error and SELECT_APP_FAIL reports application_error.
     */
    CAPK_FAIL("comm_error", R.string.transaction_capk_fail),
    NOT_ICC("icc_error", R.string.transaction_not_icc),
    SELECT_APP_FAIL("application_error", R.string.transaction_select_app_fail),
    DEVICE_ERROR("device_error", R.string.transaction_device_error),
    CARD_NOT_SUPPORTED("card_not_supported", R.string.transaction_card_not_supported),
    MISSING_MANDATORY_DATA("missing_mandatory_data", R.string.transaction_missing_mandatory_data),
    CARD_BLOCKED_OR_NO_APPLICATIONS("card_blocked_or_no_applications", R.string.transaction_card_blocked_or_no_emv_apps),
    INVALID_ICC_DATA("invalid_icc", R.string.transaction_invalid_icc_data),
    FALLBACK("fallback", R.string.transaction_fallback),
    NFC_TERMINATED("nfc_terminated", R.string.transaction_nfc_terminated),
    /**
     * The type string here is error_reading_card, while the message comes from the general
     * transaction_error resource.
     */
    ERROR_READING_CARD("error_reading_card", R.string.transaction_error),
    WAITING_USER("on_request_waiting_user", R.string.transaction_waiting_user),
}
