/*
 * Reads and writes RefundBody as a JSON object whose only key, "transaction", holds a nested
 * object handled by Moshi's adapter for TransactionId. fromJson ignores any other keys and fails
 * if "transaction" is missing or null. toJson writes that one key every time.
 */
package mx.com.quavito.sdk.api.models.refund

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.io.IOException

internal class RefundBodyJsonAdapter(
  moshi: Moshi
) : JsonAdapter<RefundBody>() {
  private val options: JsonReader.Options = JsonReader.Options.of("transaction")

  private val transactionIdAdapter: JsonAdapter<TransactionId> =
      moshi.adapter(TransactionId::class.java, emptySet(), "transaction")

  public override fun fromJson(reader: JsonReader): RefundBody {
    var transaction: TransactionId? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns -1 for a name not in options and leaves that name unread, so skipName
      // must consume it before skipValue drops its value; a repeated "transaction" key keeps the
      // last value.
      when (reader.selectName(options)) {
        0 -> {
          transaction = transactionIdAdapter.fromJson(reader)
          if (transaction == null) {
            throw Util.unexpectedNull("transaction", "transaction", reader)
          }
        }
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return RefundBody(
        transaction = transaction ?: throw Util.missingProperty("transaction", "transaction",
            reader)
    )
  }

  @Throws(IOException::class)
  public override fun toJson(writer: JsonWriter, value_: RefundBody?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("transaction")
    transactionIdAdapter.toJson(writer, value_.transaction)
    writer.endObject()
  }

  /**
   * 32 is 21 + 10 + 1 characters.
   */
  public override fun toString(): String = buildString(32) {
      append("GeneratedJsonAdapter(").append("RefundBody").append(')') }
}
