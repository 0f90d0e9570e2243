package mx.com.quavito.sdk.exceptions

/**
 * Thrown by a request's checkArgs when a value cannot be sent to the payment app.
 */
class SmartApiException(message: String) : RuntimeException(message)
