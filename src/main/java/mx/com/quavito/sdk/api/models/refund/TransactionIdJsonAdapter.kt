/*
 * Converts a TransactionId to and from a JSON object holding one "transactionId" string, using
 * Moshi's streaming reader and writer. fromJson reads every key, keeps the last "transactionId"
 * value and skips the rest, while toJson writes only that field.
 */
package mx.com.quavito.sdk.api.models.refund

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class TransactionIdJsonAdapter(
    moshi: Moshi
) : JsonAdapter<TransactionId>() {
    private val options: JsonReader.Options = JsonReader.Options.of("transactionId")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "transactionId")

    override fun fromJson(reader: JsonReader): TransactionId {
        var transactionId: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns 0 for the single name in options and -1 for any other key, whose
            // name and value are then both skipped.
            when (reader.selectName(options)) {
                0 -> {
                    transactionId = stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("transactionId", "transactionId",
                            reader)
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // An absent key fails here, after the whole object is read, while an explicit JSON null
        // already failed inside the loop.
        return TransactionId(
                transactionId = transactionId ?: throw Util.missingProperty("transactionId",
                "transactionId", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: TransactionId?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable " +
                    "values.")
        }
        writer.beginObject()
        writer.name("transactionId")
        stringAdapter.toJson(writer, value_.transactionId)
        writer.endObject()
    }

    override fun toString(): String = buildString(35) {
        append("GeneratedJsonAdapter(").append("TransactionId").append(')') }
}
