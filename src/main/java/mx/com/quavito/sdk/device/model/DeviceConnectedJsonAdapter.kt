/*
 * Reads and writes DeviceConnected as a JSON object with the keys deviceName, deviceAddress and
 * bondState. fromJson walks the object once, matching each key against a prebuilt option list. If
 * every field was read, it calls the plain constructor. Otherwise it uses a cached reflective
 * constructor that takes a bit mask of the fields to leave at their defaults. toJson writes the
 * three fields in a fixed order, and both directions share one String adapter and one Int adapter.
 */
package mx.com.quavito.sdk.device.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class DeviceConnectedJsonAdapter(moshi: Moshi) : JsonAdapter<DeviceConnected>() {

    /**
     * The order of these names sets the indices 0, 1 and 2 that selectName returns in fromJson.
     */
    private val options = JsonReader.Options.of("deviceName", "deviceAddress", "bondState")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java, emptySet(),
        "deviceName"
    )

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "bondState")

    @Volatile
    private var constructorRef: Constructor<DeviceConnected>? = null


    override fun fromJson(reader: JsonReader): DeviceConnected? {
        var bondState = 0
        reader.beginObject()
        // Bit mask of parameters that still need their default value
        var defaultMaker = -1
        var deviceName: String? = null
        var deviceAddress: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are skipped together with their values rather than rejected.
                    reader.skipName()
                    reader.skipValue()
                }
                // A key that is present with a JSON null throws here, while an absent key fails
                // only after the object is closed.
                0 -> deviceName = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("deviceName", "deviceName", reader)
                1 -> deviceAddress = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("deviceAddress", "deviceAddress", reader)
                2 -> {
                    bondState = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "bondState",
                        "bondState",
                        reader
                    )
                    // Clears bit 2 (value 4), the bondState slot, so starting from -1 a read of
                    // bondState leaves the mask at -5.
                    defaultMaker = defaultMaker and 4.inv()
                }
                else -> {}
            }
        }
        reader.endObject()
        // A mask of -5 means bondState was read, so no default is needed and the plain constructor
        // is enough.
        if (defaultMaker == -5) {
            return DeviceConnected(
                deviceName = deviceName ?: throw Util.missingProperty(
                    "deviceName",
                    "deviceName", reader
                ),
                deviceAddress = deviceAddress ?: throw Util.missingProperty(
                    "deviceAddress",
                    "deviceAddress", reader
                ),
                bondState = bondState
            )
        }
        // The constructor that takes the mask and a marker lets Kotlin apply the declared default.
        // For example, with bondState absent the mask stays -1 and bondState becomes 0.
        val constructorRefLocal = constructorRef
            ?: DeviceConnected::class.java.getDeclaredConstructor(
                String::class.java,
                String::class.java,
                Int::class.java,
                Int::class.java,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).apply {
                constructorRef = this
            }
        return constructorRefLocal.newInstance(
            deviceName ?: throw Util.missingProperty(
                "deviceName", "deviceName",
                reader
            ),
            deviceAddress ?: throw Util.missingProperty(
                "deviceAddress", "deviceAddress",
                reader
            ),
            bondState,
            defaultMaker,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value_: DeviceConnected?) {
        // Null is rejected instead of being written as JSON null; wrapping the adapter with
        // nullSafe() allows it.
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("deviceName")
        stringAdapter.toJson(writer, value_.deviceName)
        writer.name("deviceAddress")
        stringAdapter.toJson(writer, value_.deviceAddress)
        writer.name("bondState")
        intAdapter.toJson(writer, value_.bondState)
        writer.endObject()
    }


    override fun toString(): String {
        return buildString(37) {
            append("GeneratedJsonAdapter(")
            append("DeviceConnected")
            append(')')
        }
    }
}
