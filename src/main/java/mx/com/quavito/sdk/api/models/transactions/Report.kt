/*
 * Holds a single ValueList as the whole content of a report.
 */
package mx.com.quavito.sdk.api.models.transactions

data class Report(
    val valueList: ValueList
)
