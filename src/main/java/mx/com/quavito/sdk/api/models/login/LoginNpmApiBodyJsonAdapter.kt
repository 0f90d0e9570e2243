/*
 * Reads and writes LoginNpmApiBody as a JSON object keyed user_name and password, using the same
 * String adapter for both values. Parsing fills two nullable locals while it walks the object,
 * then requires both before building the result; writing emits user_name first and password
 * second.
 */
package mx.com.quavito.sdk.api.models.login

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@Suppress("DEPRECATION", "ArrayInDataClass", "EnumEntryName", "RemoveRedundantQualifierName", "UnusedImport", "unused", "WildcardImport")
public class LoginNpmApiBodyJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<LoginNpmApiBody>() {
  /**
   * The capacity 37 is the exact length: 21 characters of GeneratedJsonAdapter(, 15 of
   * LoginNpmApiBody and the closing parenthesis.
   */
  public override fun toString(): String = buildString(37) { append("GeneratedJsonAdapter(",
      ).append("LoginNpmApiBody").append(')') }

  private val options: JsonReader.Options = JsonReader.Options.of("user_name", "password")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "user_name")

  public override fun fromJson(reader: JsonReader): LoginNpmApiBody {
    var user_name: String? = null
    var password: String? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          user_name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("user_name",
              "user_name", reader)
        }
        1 -> {
          password = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("password",
              "password", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Absent keys are caught only after the whole object is read: {"user_name":"a"} parses fully,
    // then missingProperty throws for password, whereas an explicit null would already have thrown
    // inside the loop.
    return LoginNpmApiBody(
        user_name = user_name ?: throw Util.missingProperty("user_name", "user_name", reader),
        password = password ?: throw Util.missingProperty("password", "password", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, `value`: LoginNpmApiBody?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("user_name")
    stringAdapter.toJson(writer, value.user_name)
    writer.name("password")
    stringAdapter.toJson(writer, value.password)

    writer.endObject()
  }
}
