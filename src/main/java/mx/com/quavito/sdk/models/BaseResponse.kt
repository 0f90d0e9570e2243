/*
 * Result with a success flag and message, extended by ReadResponse.
 */
package mx.com.quavito.sdk.models

open class BaseResponse(var success: Boolean, var message: String)
