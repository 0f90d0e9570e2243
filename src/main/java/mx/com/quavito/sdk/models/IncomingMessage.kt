package mx.com.quavito.sdk.models

/**
 * The envelope exchanged with the payment app, as JSON: the request's idReport and its data (a
 * request, a base64 PNG, or the reply's response fields).
 */
class IncomingMessage(val idReport: Int, val data: Any?)
