/*
 * Maps TokenResponse to and from a JSON object with the keys "token" and "storeId", using Moshi
 * adapters fetched once at construction. fromJson matches each member name by its index in options
 * and keeps each value in a nullable local. It builds the object only after endObject, once both
 * values are known to be present. Absent keys, explicit JSON nulls and a null argument to toJson
 * all throw instead of giving defaults.
 */
package mx.com.quavito.sdk.api.models.login

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.io.IOException

internal class TokenResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<TokenResponse>() {
  /**
   * Indices in this list are the when labels in fromJson: "token" is 0 and "storeId" is 1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("token", "storeId")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "token")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "storeId")

  public override fun fromJson(reader: JsonReader): TokenResponse {
    var token: String? = null
    var storeId: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          token = stringAdapter.fromJson(reader)
          if (token == null) {
            throw Util.unexpectedNull("token", "token", reader)
          }
        }
        1 -> {
          storeId = intAdapter.fromJson(reader)
          if (storeId == null) {
            throw Util.unexpectedNull("storeId", "storeId", reader)
          }
        }
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return TokenResponse(
        token = token ?: throw Util.missingProperty("token", "token", reader),
        storeId = storeId ?: throw Util.missingProperty("storeId", "storeId", reader)
    )
  }

  @Throws(IOException::class)
  public override fun toJson(writer: JsonWriter, value_: TokenResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("token")
    stringAdapter.toJson(writer, value_.token)
    writer.name("storeId")
    intAdapter.toJson(writer, value_.storeId)
    writer.endObject()
  }

  /**
   * Capacity 35 is the exact length: 21 for "GeneratedJsonAdapter(", 13 for the type name and 1
   * for ")".
   */
  public override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("TokenResponse").append(')') }
}
