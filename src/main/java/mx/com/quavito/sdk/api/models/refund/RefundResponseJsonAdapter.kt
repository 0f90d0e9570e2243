/*
 * Converts RefundResponse to and from a JSON object with seven keys, using four Moshi adapters
 * created once and shared across fields of the same type. fromJson collects each member into a
 * nullable local chosen by its index in options, skips unknown keys, and constructs the result
 * only after the whole object is read. Every field except responseText must be present and
 * non-null, or an exception is thrown. toJson writes all seven keys in declaration order.
 */
package mx.com.quavito.sdk.api.models.refund

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.io.IOException

internal class RefundResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<RefundResponse>() {
  /**
   * Positions in this list are the when labels below, from "approved" at 0 to "type" at 6, so
   * inserting a key shifts every later branch.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("approved", "responseCode",
      "responseMsg", "responseText", "timeIn", "timeOut", "type")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "approved")

  /**
   * Shared by responseCode, responseMsg and type, all of which reject null.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "responseCode")

  /**
   * Same String type as stringAdapter but typed String?, so a null from the JSON is kept rather
   * than rejected; responseText has no null check.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "responseText")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
      "timeIn")

  public override fun fromJson(reader: JsonReader): RefundResponse {
    var approved: Boolean? = null
    var responseCode: String? = null
    var responseMsg: String? = null
    var responseText: String? = null
    var timeIn: Long? = null
    var timeOut: Long? = null
    var type: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          approved = booleanAdapter.fromJson(reader)
          if (approved == null) {
            throw Util.unexpectedNull("approved", "approved", reader)
          }
        }
        1 -> {
          responseCode = stringAdapter.fromJson(reader)
          if (responseCode == null) {
            throw Util.unexpectedNull("responseCode", "responseCode", reader)
          }
        }
        2 -> {
          responseMsg = stringAdapter.fromJson(reader)
          if (responseMsg == null) {
            throw Util.unexpectedNull("responseMsg", "responseMsg", reader)
          }
        }
        // Both an explicit null and a missing "responseText" leave it null, which the constructor
        // accepts.
        3 -> responseText = nullableStringAdapter.fromJson(reader)
        4 -> {
          timeIn = longAdapter.fromJson(reader)
          // For example, {"timeIn": null} throws here, while omitting "timeIn" entirely passes the
          // loop and throws missingProperty at construction.
          if (timeIn == null) {
            throw Util.unexpectedNull("timeIn", "timeIn", reader)
          }
        }
        5 -> {
          timeOut = longAdapter.fromJson(reader)
          if (timeOut == null) {
            throw Util.unexpectedNull("timeOut", "timeOut", reader)
          }
        }
        6 -> {
          type = stringAdapter.fromJson(reader)
          if (type == null) {
            throw Util.unexpectedNull("type", "type", reader)
          }
        }
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Missing fields are checked in argument order, so if both approved and type are absent, the
    // error names approved.
    return RefundResponse(
        approved = approved ?: throw Util.missingProperty("approved", "approved", reader),
        responseCode = responseCode ?: throw Util.missingProperty("responseCode", "responseCode",
            reader),
        responseMsg = responseMsg ?: throw Util.missingProperty("responseMsg", "responseMsg",
            reader),
        responseText = responseText,
        timeIn = timeIn ?: throw Util.missingProperty("timeIn", "timeIn", reader),
        timeOut = timeOut ?: throw Util.missingProperty("timeOut", "timeOut", reader),
        type = type ?: throw Util.missingProperty("type", "type", reader)
    )
  }

  @Throws(IOException::class)
  public override fun toJson(writer: JsonWriter, value_: RefundResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("approved")
    booleanAdapter.toJson(writer, value_.approved)
    writer.name("responseCode")
    stringAdapter.toJson(writer, value_.responseCode)
    writer.name("responseMsg")
    stringAdapter.toJson(writer, value_.responseMsg)
    writer.name("responseText")
    nullableStringAdapter.toJson(writer, value_.responseText)
    writer.name("timeIn")
    longAdapter.toJson(writer, value_.timeIn)
    writer.name("timeOut")
    longAdapter.toJson(writer, value_.timeOut)
    writer.name("type")
    stringAdapter.toJson(writer, value_.type)
    writer.endObject()
  }

  /**
   * 36 is 21 + 14 + 1 characters.
   */
  public override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("RefundResponse").append(')') }
}
