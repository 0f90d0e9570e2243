/*
 * Request model with seven nullable fields defaulting to null, so callers set only the parts they
 * need; order, config and transaction stay untyped.
 */
package mx.com.quavito.sdk.api.models.reports

import mx.com.quavito.sdk.api.models.transactions.Report
import mx.com.quavito.sdk.api.models.transactions.Security

data class Request(
    val contentType: String? = null,
    val resourceName: String? = null,
    val security: Security? = null,
    val order: Any? = null,
    val config: Any? = null,
    val report: Report? = null,
    val transaction: Any? = null,
)
