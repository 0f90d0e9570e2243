/*
 * Converts SecurityNpmApiRequest to and from a JSON object with a single security key, for any
 * payload type T. The caller passes the concrete type argument, and Moshi resolves from it the
 * adapter that reads and writes the payload. fromJson requires the key to be present and its value
 * to be non-null.
 */
package mx.com.quavito.sdk.api.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Type

class SecurityNpmApiRequestJsonAdapter<T>(
    moshi: Moshi,
    types: Array<Type>,
) : JsonAdapter<SecurityNpmApiRequest<T>>() {
    /**
     * The array holds the type arguments of SecurityNpmApiRequest, so exactly one is needed; for
     * SecurityNpmApiRequest<Foo> it is [Foo].
     */
    init {
        require(types.size == 1) {
            "TypeVariable mismatch: Expecting 1 type for generic type variables [T], " + "but received ${types.size}"
        }
    }

    private val options: JsonReader.Options = JsonReader.Options.of("security")

    @Suppress("UNCHECKED_CAST")
    private val tNullableAnyAdapter: JsonAdapter<T> =
        moshi.adapter<T>(types[0], emptySet(), "security")

    override fun fromJson(reader: JsonReader): SecurityNpmApiRequest<T>? {
        reader.beginObject()
        var security: T? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A null from the payload adapter is rejected here, even when T itself is a
                // nullable type.
                0 -> security =
                    tNullableAnyAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("security", "security", reader)

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return SecurityNpmApiRequest<T>(
            security = security ?: throw Util.missingProperty("security", "security", reader)
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value_: SecurityNpmApiRequest<T>?,
    ) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("security")
        tNullableAnyAdapter.toJson(writer, value_.security)
        writer.endObject()
    }

    /**
     * 43 is the exact length of GeneratedJsonAdapter(SecurityNpmApiRequest).
     */
    override fun toString(): String =
        buildString(43) {
            append("GeneratedJsonAdapter(").append("SecurityNpmApiRequest").append(')')
        }
}
