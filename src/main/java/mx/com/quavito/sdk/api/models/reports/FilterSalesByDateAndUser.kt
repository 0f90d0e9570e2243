/*
 * Sales filter with a required start date and optional end date and user.
 */
package mx.com.quavito.sdk.api.models.reports

data class FilterSalesByDateAndUser(
    val startDate: String,
    val endDate: String?,
    val userId: String?
)
