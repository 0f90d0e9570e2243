/*
 * Wraps a list of Sale records under one value property.
 */
package mx.com.quavito.sdk.api.models.reports

import mx.com.quavito.sdk.api.models.sale.Sale

data class SalesResponseValue(val value: List<Sale>)
