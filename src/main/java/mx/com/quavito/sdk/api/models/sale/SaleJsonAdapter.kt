/*
 * Converts Sale values to and from JSON objects with nineteen keys. The constructor fetches five
 * type adapters once from the given Moshi, and both directions reuse them. fromJson matches each
 * key against a fixed name table, decodes its value into a nullable local, and builds a Sale only
 * after the closing brace, so every key must be present and non-null. toJson writes all nineteen
 * keys in one fixed order through the same adapters.
 */
package mx.com.quavito.sdk.api.models.sale

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SaleJsonAdapter(moshi: Moshi) : JsonAdapter<Sale>() {
    /**
     * selectName in fromJson returns a position in this list, and the when branches depend on
     * those positions. Reordering or inserting a name without renumbering the branches would send
     * values to the wrong local and possibly the wrong adapter.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("authDate", "amount", "orderId", "tipAmount", "transTypeCd", "userName", "userId", "transactionId", "responseCode", "reference", "transRef", "web", "voucherID", "transDate", "cardNumber", "transStatus", "ticketID", "latitude", "longitude")
    /**
     * Each adapter is shared by every property of its type, so this one also decodes userName,
     * cardNumber, voucherID and the other string fields.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet(), "authDate")
    private val doubleAdapter: JsonAdapter<Double> = moshi.adapter<Double>(Double::class.java, emptySet(), "amount")
    private val longAdapter: JsonAdapter<Long> = moshi.adapter<Long>(Long::class.java, emptySet(), "orderId")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.java, emptySet(), "userId")
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter<Boolean>(Boolean::class.java, emptySet(), "web")
    /**
     * Each local stays null until its key is read, which marks the key as not yet seen. If a key
     * appears twice, the later value overwrites the earlier one.
     */
    override fun fromJson(reader: JsonReader): Sale {
        var authDate: String? = null
        var amount: Double? = null
        var orderId: Long? = null
        var tipAmount: Double? = null
        var transTypeCd: String? = null
        var userName: String? = null
        var userId: Int? = null
        var transactionId: String? = null
        var responseCode: String? = null
        var reference: String? = null
        var transRef: String? = null
        var web: Boolean? = null
        var voucherID: String? = null
        var transDate: String? = null
        var cardNumber: String? = null
        var transStatus: String? = null
        var ticketID: Long? = null
        var latitude: Double? = null
        var longitude: Double? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName gives the key's index in options, or -1 for a name not in the table.
            when (reader.selectName(options)) {
                // An explicit JSON null fails here through unexpectedNull. An absent key fails
                // later through missingProperty, so the two cases give different errors.
                0 -> authDate = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("authDate", "authDate", reader)
                1 -> amount = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("amount", "amount", reader)
                2 -> orderId = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("orderId", "orderId", reader)
                3 -> tipAmount = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("tipAmount", "tipAmount", reader)
                4 -> transTypeCd = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("transTypeCd", "transTypeCd", reader)
                5 -> userName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("userName", "userName", reader)
                6 -> userId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("userId", "userId", reader)
                7 -> transactionId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("transactionId", "transactionId",
                    reader)
                8 -> responseCode = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("responseCode", "responseCode",
                    reader)
                9 -> reference = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("reference", "reference", reader)
                10 -> transRef = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("transRef", "transRef", reader)
                11 -> web = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("web", "web", reader)
                12 -> voucherID = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("voucherID", "voucherID", reader)
                13 -> transDate = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("transDate", "transDate", reader)
                14 -> cardNumber = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("cardNumber", "cardNumber", reader)
                15 -> transStatus = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("transStatus", "transStatus", reader)
                // ticketID is read with the same Long adapter as orderId, not as a string like the
                // other ID-like fields.
                16 -> ticketID = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ticketID", "ticketID", reader)
                17 -> latitude = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("latitude", "latitude", reader)
                18 -> longitude = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("longitude", "longitude", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipName and skipValue are both needed. Skipping only the name would leave
                    // the unknown value to be read as the next key.
                    reader.skipValue()
                }
            }
        }
        // The missing-key checks below run only after the whole object, including its closing
        // brace, has been consumed.
        reader.endObject()
        // Checks run in argument order, so only the first absent key is reported. For example, an
        // object lacking both authDate and latitude fails on authDate.
        return Sale(
            authDate = authDate ?: throw Util.missingProperty("authDate", "authDate", reader),
            amount = amount ?: throw Util.missingProperty("amount", "amount", reader),
            orderId = orderId ?: throw Util.missingProperty("orderId", "orderId", reader),
            tipAmount = tipAmount ?: throw Util.missingProperty("tipAmount", "tipAmount", reader),
            transTypeCd = transTypeCd ?: throw Util.missingProperty("transTypeCd", "transTypeCd", reader),
            userName = userName ?: throw Util.missingProperty("userName", "userName", reader),
            userId = userId ?: throw Util.missingProperty("userId", "userId", reader),
            transactionId = transactionId ?: throw Util.missingProperty("transactionId", "transactionId", reader),
            responseCode = responseCode ?: throw Util.missingProperty("responseCode", "responseCode", reader),
            reference = reference ?: throw Util.missingProperty("reference", "reference", reader),
            transRef = transRef ?: throw Util.missingProperty("transRef", "transRef", reader),
            web = web ?: throw Util.missingProperty("web", "web", reader),
            voucherID = voucherID ?: throw Util.missingProperty("voucherID", "voucherID", reader),
            transDate = transDate ?: throw Util.missingProperty("transDate", "transDate", reader),
            cardNumber = cardNumber ?: throw Util.missingProperty("cardNumber", "cardNumber", reader),
            transStatus = transStatus ?: throw Util.missingProperty("transStatus", "transStatus", reader),
            ticketID = ticketID ?: throw Util.missingProperty("ticketID", "ticketID", reader),
            latitude = latitude ?: throw Util.missingProperty("latitude", "latitude", reader),
            longitude = longitude ?: throw Util.missingProperty("longitude", "longitude", reader)
        )
    }

    /**
     * Writing does not depend on the key order of any JSON that was read. Unknown keys skipped in
     * fromJson are not kept, so a read-then-write round trip drops them.
     */
    override fun toJson(writer: JsonWriter, value: Sale?) {
        if (value == null) {
            // A null Sale is rejected outright. As the message says, callers that need null output
            // must use the nullSafe wrapper.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every property is written even when it holds an empty string or zero, so output read
        // back by fromJson never trips missingProperty.
        writer.beginObject()
        writer.name("authDate")
        stringAdapter.toJson(writer, value.authDate)
        writer.name("amount")
        doubleAdapter.toJson(writer, value.amount)
        writer.name("orderId")
        longAdapter.toJson(writer, value.orderId)
        writer.name("tipAmount")
        doubleAdapter.toJson(writer, value.tipAmount)
        writer.name("transTypeCd")
        stringAdapter.toJson(writer, value.transTypeCd)
        writer.name("userName")
        stringAdapter.toJson(writer, value.userName)
        writer.name("userId")
        intAdapter.toJson(writer, value.userId)
        writer.name("transactionId")
        stringAdapter.toJson(writer, value.transactionId)
        writer.name("responseCode")
        stringAdapter.toJson(writer, value.responseCode)
        writer.name("reference")
        stringAdapter.toJson(writer, value.reference)
        writer.name("transRef")
        stringAdapter.toJson(writer, value.transRef)
        writer.name("web")
        // web is written as a JSON boolean, matching the boolean adapter that fromJson uses for
        // it.
        booleanAdapter.toJson(writer, value.web)
        writer.name("voucherID")
        stringAdapter.toJson(writer, value.voucherID)
        writer.name("transDate")
        stringAdapter.toJson(writer, value.transDate)
        writer.name("cardNumber")
        stringAdapter.toJson(writer, value.cardNumber)
        writer.name("transStatus")
        stringAdapter.toJson(writer, value.transStatus)
        writer.name("ticketID")
        longAdapter.toJson(writer, value.ticketID)
        writer.name("latitude")
        // latitude and longitude go through the same Double adapter as amount and tipAmount.
        doubleAdapter.toJson(writer, value.latitude)
        writer.name("longitude")
        doubleAdapter.toJson(writer, value.longitude)
        writer.endObject()
    }

    /**
     * The capacity of 26 equals the result's length: "GeneratedJsonAdapter(" is 21 characters,
     * "Sale" adds 4, and ")" adds 1.
     */
    override fun toString(): String = buildString(26) {
        append("GeneratedJsonAdapter(").append("Sale").append(')')
    }
}
