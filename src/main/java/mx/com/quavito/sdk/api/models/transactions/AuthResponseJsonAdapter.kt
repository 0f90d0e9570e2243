/*
 * Reads and writes AuthResponse as a JSON object of three required string members, all handled by
 * one shared String adapter. fromJson gathers values into local nullable variables in any key
 * order and ignores unknown keys. It builds the object only after the closing brace, throwing if
 * any member was missing or null. toJson rejects a null value and writes the three members in a
 * fixed order.
 */
package mx.com.quavito.sdk.api.models.transactions

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class AuthResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AuthResponse>() {
  public override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("AuthResponse").append(')') }

  /**
   * Positions here are the indices matched in fromJson: 0 transaction, 1 responseCode, 2
   * issuerAuthData.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("transaction", "responseCode",
      "issuerAuthData")

  /**
   * "transaction" is only the field name passed to moshi.adapter; the same instance reads and
   * writes all three string fields.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "transaction")

  @Suppress("UNCHECKED_CAST")
  public override fun fromJson(reader: JsonReader): AuthResponse {
    var transaction: String? = null
    var responseCode: String? = null
    var issuerAuthData: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> transaction = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("transaction", "transaction", reader)
        1 -> responseCode = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("responseCode", "responseCode", reader)
        // Each field rejects a JSON null immediately rather than waiting for the final
        // missing-property check.
        2 -> issuerAuthData = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("issuerAuthData", "issuerAuthData", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // For {"transaction":"x","responseCode":"00"} both keys parse, then issuerAuthData is still
    // null here and missingProperty is thrown.
    return AuthResponse(
        transaction = transaction ?: throw Util.missingProperty("transaction", "transaction",
            reader),
        responseCode = responseCode ?: throw Util.missingProperty("responseCode", "responseCode",
            reader),
        issuerAuthData = issuerAuthData ?: throw Util.missingProperty("issuerAuthData",
            "issuerAuthData", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: AuthResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("transaction")
    stringAdapter.toJson(writer, value_.transaction)
    writer.name("responseCode")
    stringAdapter.toJson(writer, value_.responseCode)
    writer.name("issuerAuthData")
    stringAdapter.toJson(writer, value_.issuerAuthData)
    writer.endObject()
  }
}
