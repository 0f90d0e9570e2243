/*
 * Converts a ReverseResponse to and from a JSON object with the two keys "approved" and
 * "responseCode". fromJson matches keys against a fixed options table and skips any other key. It
 * throws if either key holds null or is absent. toJson writes both keys in a fixed order and
 * rejects a null value. The two child adapters are resolved once, at construction, from the
 * supplied Moshi.
 */
package mx.com.quavito.sdk.api.models.transactions

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ReverseResponseJsonAdapter(moshi: Moshi) : JsonAdapter<ReverseResponse>() {

  /**
   * selectName returns 0 for "approved" and 1 for "responseCode", so this order must match the
   * branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("approved", 
      "responseCode")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
      emptySet(), "approved")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      emptySet(), "responseCode")

  override fun fromJson(reader: JsonReader): ReverseResponse {
    var approved: Boolean? = null
    var responseCode: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null fails here at once, while an absent key is only caught after the
        // loop.
        0 -> approved = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("approved",
            "approved", reader)
        1 -> responseCode = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("responseCode",
            "responseCode", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Missing keys are found only after the whole object is read; for example, {"approved":true}
    // fails here on responseCode.
    return ReverseResponse(
        approved = approved ?: throw Util.missingProperty("approved", "approved", reader),
        responseCode = responseCode ?: throw Util.missingProperty("responseCode",
            "responseCode", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: ReverseResponse?) {
    // Nulls are only accepted when this adapter is wrapped with nullSafe().
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("approved")
    booleanAdapter.toJson(writer, value_.approved)
    writer.name("responseCode")
    stringAdapter.toJson(writer, value_.responseCode)
    writer.endObject()
  }

  override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("ReverseResponse").append(')')
  }
}
