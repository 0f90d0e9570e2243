/*
 * Converts TokenNpmApiResponse to and from a JSON object whose only recognised key is token, read
 * and written through Moshi's String adapter. Other keys are skipped on input, so a response with
 * extra fields still parses as long as token is present and not null.
 */
package mx.com.quavito.sdk.api.models.login

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@Suppress("DEPRECATION", "ArrayInDataClass", "EnumEntryName", "RemoveRedundantQualifierName", "UnusedImport", "unused", "WildcardImport")
public class TokenNpmApiResponseJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<TokenNpmApiResponse>() {
  /**
   * The capacity 41 equals 21 characters of GeneratedJsonAdapter(, 19 of TokenNpmApiResponse and
   * the closing parenthesis.
   */
  public override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("TokenNpmApiResponse").append(')') }

  private val options: JsonReader.Options = JsonReader.Options.of("token")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "token")

  public override fun fromJson(reader: JsonReader): TokenNpmApiResponse {
    var token: String? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          token = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("token", "token",
              reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return TokenNpmApiResponse(
        token = token ?: throw Util.missingProperty("token", "token", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, `value`: TokenNpmApiResponse?) {
    // A null value is refused rather than written as JSON null; callers who need that must wrap
    // this adapter with nullSafe().
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("token")
    stringAdapter.toJson(writer, value.token)
    writer.endObject()
  }
}
