/*
 * Result of a print request, adding nothing to BaseResponse's success and message.
 */
package mx.com.quavito.sdk.models

class PrintResponse(success: Boolean, message: String) : BaseResponse(success, message)
