/*
 * Reads and writes ErrorAdapter as a JSON object with an integer code and a string name. Moshi
 * supplies the per-field adapters once, at construction. fromJson gathers the fields in any order
 * into locals and builds the object only after the whole JSON object is consumed. toJson always
 * writes both fields, code first.
 */
package mx.com.quavito.sdk.api.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ErrorAdapterJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ErrorAdapter>() {
    /**
     * The positions here are the indexes selectName returns, 0 for code and 1 for name, so this
     * order must match the when branches below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("code", "name")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "code")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "name")

    public override fun fromJson(reader: JsonReader): ErrorAdapter? {
        reader.beginObject()
        var code: Int? = null
        var name: String? = null
        while (reader.hasNext()) {
            // A repeated key overwrites the earlier value, and a name outside the options gives
            // -1.
            when (reader.selectName(this.options)) {
                0 -> code = this.intAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("code", "code", reader)
                1 -> name = this.stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("name", "name", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A key that never appeared leaves its local null, and it is reported here as a missing
        // property rather than as an unexpected null.
        return ErrorAdapter(
            code = code ?: throw Util.missingProperty("code", "code", reader),
            name = name ?: throw Util.missingProperty("name", "name", reader)
        )
    }

    public override fun toJson(writer: JsonWriter, value_: ErrorAdapter?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("code")
        this.intAdapter.toJson(writer, value_.code)
        writer.name("name")
        this.stringAdapter.toJson(writer, value_.name)
        writer.endObject()
    }

    /**
     * The capacity 34 is the exact length of GeneratedJsonAdapter(ErrorAdapter).
     */
    public override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(").append("ErrorAdapter").append(')')
    }
}
