/*
 * Converts ImageResponse to and from a JSON object with one "image" key, using Moshi's String
 * adapter for the value. Reading scans every key, keeps the last "image" value and skips all
 * others, while writing emits only that key.
 */
package mx.com.quavito.sdk.api.models.transactions

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ImageResponseJsonAdapter(moshi: Moshi) : JsonAdapter<ImageResponse>() {
    /**
     * Index 0 from selectName means the key matched "image", and -1 means an unlisted key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("image")
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter<String>(String::class.java, emptySet(), "image")

    override fun fromJson(reader: JsonReader): ImageResponse {

        var imageReader: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for image fails at once, and an absent key fails after the object
                // ends.
                0 -> imageReader = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("image", "image", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return ImageResponse(
            image = imageReader ?: throw Util.missingProperty("image", "image", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: ImageResponse?) {
        // Null is rejected, so callers needing null output must wrap the adapter with nullSafe.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("image")
        stringAdapter.toJson(writer, value_.image)
        writer.endObject()
    }

    override fun toString(): String = buildString(35) {
        append("GeneratedJsonAdapter(").append("ImageResponse").append(')')
    }
}
