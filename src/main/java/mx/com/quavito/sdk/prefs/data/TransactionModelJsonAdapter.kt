/*
 * Converts a TransactionModel to and from a JSON object holding six string fields, with one string
 * adapter taken from the given Moshi instance. Reading matches each key against a fixed name table
 * by index and stores the value in a local. After the object closes, it requires all six values
 * before it builds the model. Writing emits the same six names in the same order.
 */
package mx.com.quavito.sdk.prefs.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * Esta clase convierte a objeto java el json TransactionModel
 */
class TransactionModelJsonAdapter(moshi: Moshi) : JsonAdapter<TransactionModel>() {

    /**
     * The order of these names sets the indices used by the when branches in fromJson, so
     * reordering one without the other would fill the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "emvTagsEncType",
        "emvTags",
        "track1",
        "track2",
        "ksn",
        "cardHolderName"
    )
    /**
     * All six fields share this adapter because each of them is a String.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java, emptySet(),
        "emvTagsEncType"
    )

    override fun fromJson(reader: JsonReader): TransactionModel {
        var emvTagsEncType: String? = null
        var emvTags: String? = null
        var track1: String? = null
        var track2: String? = null
        var ksn: String? = null
        var cardHolderName: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the index of the matched name, or -1 for an unknown key. The
            // unknown key and its value are skipped, so extra keys are ignored.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null throws at once, while a key that never appears is
                    // caught only after endObject. A repeated key overwrites the value read
                    // earlier.
                    emvTagsEncType = stringAdapter.fromJson(reader)
                    if (emvTagsEncType == null) {
                        throw Util.unexpectedNull(
                            "emvTagsEncType",
                            "emvTagsEncType", reader
                        )
                    }
                }
                1 -> {
                    emvTags = stringAdapter.fromJson(reader)
                    if (emvTags == null) {
                        throw Util.unexpectedNull("emvTags", "emvTags", reader)
                    }
                }
                2 -> {
                    track1 = stringAdapter.fromJson(reader)
                    if (track1 == null) {
                        throw Util.unexpectedNull("track1", "track1", reader)
                    }
                }
                3 -> {
                    track2 = stringAdapter.fromJson(reader)
                    if (track2 == null) {
                        throw Util.unexpectedNull("track2", "track2", reader)
                    }
                }
                4 -> {
                    ksn = stringAdapter.fromJson(reader)
                    if (ksn == null) {
                        throw Util.unexpectedNull("ksn", "ksn", reader)
                    }
                }
                5 -> {
                    cardHolderName = stringAdapter.fromJson(reader)
                    if (cardHolderName == null) {
                        throw Util.unexpectedNull("cardHolderName", "cardHolderName", reader)
                    }
                }
            }
        }
        reader.endObject()
        // Every field must have appeared, and the checks run in table order. For example, an
        // object holding only track1 and track2 fails on emvTagsEncType, the first check.
        if (emvTagsEncType == null) throw Util.missingProperty(
            "emvTagsEncType", "emvTagsEncType",
            reader
        )
        if (emvTags == null) throw Util.missingProperty("emvTags", "emvTags", reader)
        if (track1 == null) throw Util.missingProperty("track1", "track1", reader)
        if (track2 == null) throw Util.missingProperty("track2", "track2", reader)
        if (ksn == null) throw Util.missingProperty("ksn", "ksn", reader)
        if (cardHolderName == null) throw Util.missingProperty("cardHolderName", "cardHolderName", reader)
        return TransactionModel(emvTagsEncType, emvTags, track1, track2, ksn, cardHolderName)
    }

    override fun toJson(writer: JsonWriter, value: TransactionModel?) {
        // A null model is rejected instead of being written as JSON null, and the message points
        // callers to nullSafe().
        if (value == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        writer.beginObject()
        writer.name("emvTagsEncType")
        stringAdapter.toJson(writer, value.emvTagsEncType)
        writer.name("emvTags")
        stringAdapter.toJson(writer, value.emvTags)
        writer.name("track1")
        stringAdapter.toJson(writer, value.track1)
        writer.name("track2")
        stringAdapter.toJson(writer, value.track2)
        writer.name("ksn")
        stringAdapter.toJson(writer, value.ksn)
        writer.name("cardHolderName")
        stringAdapter.toJson(writer, value.cardHolderName)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(TransactionModel)"
    }
}
