/*
 * Converts AuthBody to and from a JSON object with "transaction" and "order" members. Each member
 * is handed to the Moshi adapter obtained for its type when the adapter is built. Reading accepts
 * the keys in any order and skips unknown ones. It throws if either member is absent or null.
 * Writing emits both members in a fixed order.
 */
package mx.com.quavito.sdk.api.models.transactions

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class AuthBodyJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AuthBody>() {
  public override fun toString(): String = buildString(30) {
      append("GeneratedJsonAdapter(").append("AuthBody").append(')') }

  /**
   * Index 0 is transaction and index 1 is order, matching the when branches in fromJson, so
   * reordering these names means changing those branches too.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("transaction", "order")

  private val transactionAdapter: JsonAdapter<Transaction> = moshi.adapter(Transaction::class.java,
      emptySet(), "transaction")

  private val orderAdapter: JsonAdapter<Order> = moshi.adapter(Order::class.java, emptySet(),
      "order")

  @Suppress("UNCHECKED_CAST")
  public override fun fromJson(reader: JsonReader): AuthBody {
    var transaction: Transaction? = null
    var order: Order? = null
    reader.beginObject()
    // A repeated key is read again and overwrites the earlier value, so the last occurrence wins.
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null fails at once with unexpectedNull, while an absent key only fails
        // after the object ends, with missingProperty.
        0 -> transaction = transactionAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("transaction", "transaction", reader)
        1 -> order = orderAdapter.fromJson(reader) ?: throw Util.unexpectedNull("order", "order",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return AuthBody(
        transaction = transaction ?: throw Util.missingProperty("transaction", "transaction",
            reader),
        order = order ?: throw Util.missingProperty("order", "order", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: AuthBody?) {
    // This adapter never writes null itself; callers that need it must wrap the adapter with
    // nullSafe().
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("transaction")
    transactionAdapter.toJson(writer, value_.transaction)
    writer.name("order")
    orderAdapter.toJson(writer, value_.order)
    writer.endObject()
  }
}
