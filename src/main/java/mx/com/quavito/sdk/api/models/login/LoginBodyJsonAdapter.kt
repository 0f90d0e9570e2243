/*
 * Reads and writes LoginBody as a JSON object with the keys userName and password, using one
 * String adapter from Moshi for both. fromJson gathers each key into a local variable, skips
 * unknown keys, and builds the object only after the closing brace; toJson writes the two keys in
 * a fixed order.
 */
package mx.com.quavito.sdk.api.models.login

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@Suppress("DEPRECATION", "ArrayInDataClass", "EnumEntryName", "RemoveRedundantQualifierName", "UnusedImport", "unused", "WildcardImport")
public class LoginBodyJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<LoginBody>() {
  /**
   * The capacity 31 is the exact output length: 21 characters for GeneratedJsonAdapter(, 9 for
   * LoginBody and 1 for the closing parenthesis.
   */
  public override fun toString(): String = buildString(31) { append("GeneratedJsonAdapter(",
      ).append("LoginBody").append(')') }

  private val options: JsonReader.Options = JsonReader.Options.of("userName", "password")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "userName")

  public override fun fromJson(reader: JsonReader): LoginBody {
    var userName: String? = null
    var password: String? = null

    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns the key's index in options, 0 for userName and 1 for password, or -1
      // for any other key; a key that appears twice keeps its last value.
      when (reader.selectName(options)) {
        0 -> {
          userName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("userName",
              "userName", reader)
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
    return LoginBody(
        userName = userName ?: throw Util.missingProperty("userName", "userName", reader),
        password = password ?: throw Util.missingProperty("password", "password", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, `value`: LoginBody?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("userName")
    stringAdapter.toJson(writer, value.userName)
    writer.name("password")
    stringAdapter.toJson(writer, value.password)
    writer.endObject()
  }
}
