/*
 * Converts ReportSalesDetail to and from a five-field JSON object with Moshi. Per-type adapters
 * are fetched once from the Moshi instance at construction and reused. fromJson matches keys
 * against a prebuilt options table, collects values into nullable locals, and builds the object
 * only after the closing brace. toJson writes all five fields in a fixed order.
 */
package mx.com.quavito.sdk.api.models.transactions

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * A JSON adapter for [ReportSalesDetail] with Moshi.
 */
internal class ReportSalesDetailJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ReportSalesDetail>() {
  /**
   * The position of each name here is the case number that selectName returns in fromJson, so
   * reordering this list without changing the when branches would store values in the wrong
   * fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
    "orderId",
    "cashierId",
    "cashierName",
    "transaction",
    "products"
  )

  /**
   * This one String adapter serves all three string fields.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(
    String::class.java, emptySet(), "orderId"
  )

  private val transactionAdapter: JsonAdapter<Transaction> = moshi.adapter(
    Transaction::class.java, emptySet(), "transaction"
  )

  private val listOfProductAdapter: JsonAdapter<List<Product>> = moshi.adapter(
    Types.newParameterizedType(List::class.java, Product::class.java), emptySet(),
      "products"
  )

  override fun fromJson(reader: JsonReader): ReportSalesDetail {
    var orderId: String? = null
    var cashierId: String? = null
    var cashierName: String? = null
    var transaction: Transaction? = null
    var products: List<Product>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns -1 for names not in options, and such keys are skipped together with
      // their values, so extra JSON fields are tolerated.
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }

        // An explicit JSON null fails at once, and a repeated key overwrites the earlier value.
        0 -> orderId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
          "orderId", "orderId", reader
        )

        1 -> cashierId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
          "cashierId", "cashierId", reader
        )

        2 -> cashierName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
          "cashierName", "cashierName", reader
        )

        3 -> transaction = transactionAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
          "transaction", "transaction", reader
        )

        4 -> products = listOfProductAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
          "products", "products", reader
        )
      }
    }
    reader.endObject()
    // A field that never appeared is still null and raises missingProperty here; for example, JSON
    // without "products" fails only after the whole object has been read.
    return ReportSalesDetail(
        orderId = orderId ?: throw Util.missingProperty("orderId", "orderId", reader),
        cashierId = cashierId ?: throw Util.missingProperty("cashierId", "cashierId", reader),
        cashierName = cashierName ?: throw Util.missingProperty(
            "cashierName", "cashierName", reader
        ),
        transaction = transaction ?: throw Util.missingProperty(
            "transaction", "transaction", reader
        ),
        products = products ?: throw Util.missingProperty("products", "products", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: ReportSalesDetail?) {
    // A null value is rejected rather than written as JSON null.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("orderId")
    stringAdapter.toJson(writer, value_.orderId)
    writer.name("cashierId")
    stringAdapter.toJson(writer, value_.cashierId)
    writer.name("cashierName")
    stringAdapter.toJson(writer, value_.cashierName)
    writer.name("transaction")
    transactionAdapter.toJson(writer, value_.transaction)
    writer.name("products")
    listOfProductAdapter.toJson(writer, value_.products)
    writer.endObject()
  }

  override fun toString(): String = buildString(39) {
    append("GeneratedJsonAdapter(").append("ReportSalesDetail").append(')')
  }
}
