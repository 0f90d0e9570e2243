/*
 * Converts ErrorMessage to and from a JSON object holding an errorMessage string and an optional
 * error object. The nested error goes through Moshi's adapter for ErrorAdapter, so it is parsed by
 * that type's own rules. fromJson accepts keys in any order and builds the result only once the
 * object closes.
 */
package mx.com.quavito.sdk.api.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ErrorMessageJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ErrorMessage>() {
    private val options: JsonReader.Options = JsonReader.Options.of("errorMessage", "error")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "errorMessage")

    private val nullableErrorAdapterAdapter: JsonAdapter<ErrorAdapter?> =
        moshi.adapter(ErrorAdapter::class.java, emptySet(), "error")

    public override fun fromJson(reader: JsonReader): ErrorMessage? {
        reader.beginObject()
        var errorMessage: String? = null
        var error: ErrorAdapter? = null
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> errorMessage = this.stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("errorMessage", "errorMessage", reader)
                // Unlike errorMessage, this has no null check: a null result from the adapter is
                // kept, and an absent key also leaves error null.
                1 -> error = this.nullableErrorAdapterAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Only errorMessage raises a missing-property failure, while error falls through as null
        // when its key never appeared.
        return ErrorMessage(
            errorMessage = errorMessage ?: throw Util.missingProperty("errorMessage",
                "errorMessage", reader),
            error = error
        )
    }

    public override fun toJson(writer: JsonWriter, value_: ErrorMessage?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("errorMessage")
        this.stringAdapter.toJson(writer, value_.errorMessage)
        // The error key is written even when the value is null, and that output is left to the
        // nested adapter.
        writer.name("error")
        this.nullableErrorAdapterAdapter.toJson(writer, value_.error)
        writer.endObject()
    }

    /**
     * 34 is the exact length of GeneratedJsonAdapter(ErrorMessage).
     */
    public override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(").append("ErrorMessage").append(')')
    }
}
