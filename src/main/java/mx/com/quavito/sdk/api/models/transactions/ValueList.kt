/*
 * Wraps an untyped, mutable list of values in a data class.
 */
package mx.com.quavito.sdk.api.models.transactions

import java.util.ArrayList

data class ValueList(val value: ArrayList<Any>)
