/*
 * Converts a SecurityRequest<T> to and from a JSON object with one "security" key, handing the
 * payload to an adapter that Moshi resolves for the single type argument. The constructor checks
 * the number of type arguments before that adapter is looked up, and both fromJson and toJson
 * depend on that adapter.
 */
package mx.com.quavito.sdk.api.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Type

@Suppress("DEPRECATION", "ArrayInDataClass", "EnumEntryName", "RemoveRedundantQualifierName", "UnusedImport", "unused", "WildcardImport")
public class SecurityRequestJsonAdapter<T : Any>(
  moshi: Moshi,
  types: Array<Type>,
) : JsonAdapter<SecurityRequest<T>>() {
  /**
   * This runs before the property initializers below, so types[0] is read only once exactly one
   * type is known to be present; zero or two types throw IllegalArgumentException.
   */
  init {
    // Ensure all type arguments were provided.
    require(types.size == 1) {
        "TypeVariable mismatch: Expecting 1 type for generic type variables [T], " +
            "but received ${types.size}"
    }
  }

  private val options: JsonReader.Options = JsonReader.Options.of("security")

  private val tNullableAnyAdapter: JsonAdapter<T> = moshi.adapter(types[0], emptySet(), "security")

  public override fun fromJson(reader: JsonReader): SecurityRequest<T> {
    var security: T? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A JSON null here throws instead of being stored, so security is never null once set;
          // if the key appears twice, the last value wins.
          security = tNullableAnyAdapter.fromJson(reader) ?: throw Util.unexpectedNull("security",
              "security", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return SecurityRequest<T>(
        security = security ?: throw Util.missingProperty("security", "security", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, `value`: SecurityRequest<T>?): Unit {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("security")
    tNullableAnyAdapter.toJson(writer, value.security)

    writer.endObject()
  }

  public override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("SecurityRequest").append(')') }
}
