/*
 * Checks the sales reports for a sale the harness has just approved. The listener turns each
 * report callback into a "report" event and queues any response it carries. values() expects one
 * successful event and reads the head of that queue as row maps, so each report request is
 * followed by one values() call.
 */
package mx.com.quavito.sdk.reports

import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.LinkedBlockingQueue
import mx.com.quavito.sdk.SdkHarness
import mx.com.quavito.sdk.api.models.transactions.Response
import mx.com.quavito.sdk.listener.IReportsListener
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The sales reports of the user's store, after a sale. */
@RunWith(RobolectricTestRunner::class)
class SdkReportsTest : SdkHarness() {
    /**
     * Both callbacks fill this in arrival order. values() takes the head, so a response left
     * unread would be read by the next call instead of its own.
     */
    private val reports = LinkedBlockingQueue<Response>()
    private val reportsListener = object : IReportsListener {
        override fun reportSalesByDateAndUserResult(processed: Boolean, message: String, reportSales: Response?) {
            // A null report still logs the event but queues nothing, so values() would get null
            // from poll and fail on !!.
            events.add("report|$processed"); reportSales?.let(reports::add)
        }
        override fun reportSaleDetailsResult(response: Response?, success: Boolean) {
            events.add("report|$success"); response?.let(reports::add)
        }
    }

    private fun values(): List<Map<*, *>> {
        assertEquals(listOf("true"), next("report"))
        return reports.poll()!!.report!!.valueList.value.map { it as Map<*, *> }
    }

    @Test
    fun reportByDateListsTheDaysSales() {
        val (transactionId, orderId) = approvedSale()
        val today = SimpleDateFormat("yyyy-MM-dd").format(Date())
        NpReports(context, reportsListener).getReportSalesByDateAndUser(today, today, null) { }
        val sale = values().single()
        assertEquals(transactionId, sale["transactionId"])
        // In the by-date rows orderId is a Double, so the expected id is converted and compared
        // with zero tolerance.
        assertEquals(orderId.toDouble(), sale["orderId"] as Double, 0.0)
        assertEquals("APPROVED", sale["transStatus"])

        NpReports(context, reportsListener).getReportSalesByDateAndUser("2000-01-01", "2000-01-31", null) { }
        // A range with no sales still succeeds: the event is "true" and the row list is empty
        // rather than missing.
        assertEquals(emptyList<Any>(), values())
    }

    @Test
    fun saleDetailGivesTheAuthorizedTransaction() {
        val (transactionId, orderId) = approvedSale()
        NpReports(context, reportsListener).getReportSalesDetail(transactionId) { }
        val detail = values().single()
        assertEquals(orderId, detail["orderId"])
        assertEquals(150.0, (detail["transaction"] as Map<*, *>)["total"])
    }
}
