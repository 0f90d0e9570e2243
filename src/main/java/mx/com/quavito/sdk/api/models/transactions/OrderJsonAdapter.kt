/*
 * Converts Order objects to and from JSON objects with Moshi. The constructor gets the value
 * adapters from the given Moshi once. fromJson reads each known key into a local variable and uses
 * a bit mask to record which of mode, weightShip and quantityShip appeared. It then calls either
 * the plain Order constructor or a reflective constructor that fills in the defaults. toJson
 * writes all six keys back in a fixed order.
 */
package mx.com.quavito.sdk.api.models.transactions

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class OrderJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Order>() {

    /**
     * selectName returns a name's index in this list, and the when branches in fromJson match on
     * that index, so the order here must stay in step with them; unknown names give -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("orderId",
        "mode",
        "totalAmount",
        "weightShip",
        "quantityShip",
        "products")

    /**
     * One String adapter serves both orderId and mode, and intAdapter below likewise serves
     * weightShip and quantityShip.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "orderId")

    private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.java, emptySet(),
        "totalAmount")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
        "weightShip")

    private val listOfProductAdapter: JsonAdapter<List<Product>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Product::class.java), emptySet(),
        "products")

    @Volatile
    private var constructorRef: Constructor<Order>? = null

    override fun fromJson(reader: JsonReader): Order {
        var orderId: String? = null
        var mode: String? = null
        var totalAmount: Double? = null
        // Zero is only a placeholder: when weightShip or quantityShip is absent, its mask bit
        // stays set and the defaults constructor ignores this value.
        var weightShip: Int = 0
        var quantityShip: Int = 0
        var products: List<Product>? = null
        // Each cleared bit marks a property with a default value that was present in the JSON.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A key present with a JSON null throws here, while an absent key throws later in
                // missingProperty; a repeated key overwrites the earlier value.
                0 -> orderId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("orderId",
                        "orderId", reader)
                1 -> {
                    mode = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("mode",
                            "mode", reader)
                    // Mask bits follow Order's parameter order: 2 is bit 1 (mode), 8 is bit 3
                    // (weightShip) and 16 is bit 4 (quantityShip).
                    mask0 = mask0 and 2.inv()
                }
                2 -> totalAmount = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("totalAmount",
                        "totalAmount", reader)
                3 -> {
                    weightShip = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("weightShip",
                            "weightShip", reader)
                    mask0 = mask0 and 8.inv()
                }
                4 -> {
                    quantityShip = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("quantityShip",
                            "quantityShip", reader)
                    mask0 = mask0 and 16.inv()
                }
                5 -> products = listOfProductAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("products", "products", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: when all three keys appear, mask0 is -1 with bits 1, 3 and 4 cleared, which
        // equals (2 or 8 or 16).inv() = -27, so mode cannot be null and the cast holds. If only
        // mode appears, bits 3 and 4 stay set and the else branch runs.
        if (mask0 == (2 or 8 or 16).inv()) {
            // All properties with defaults were present, so the primary constructor can be used.
            return Order(
                    orderId = orderId ?: throw Util.missingProperty("orderId", "orderId", reader),
                    mode = mode as String,
                    totalAmount = totalAmount ?: throw Util.missingProperty("totalAmount", "totalAmount", reader),
                    weightShip = weightShip,
                    quantityShip = quantityShip,
                    products = products ?: throw Util.missingProperty("products", "products", reader)
            )
        } else {
            // Use the synthetic defaults constructor so that missing properties take their default values.
            val localConstructor: Constructor<Order> = this.constructorRef
                    ?: Order::class.java.getDeclaredConstructor(String::class.java, String::class.java,
                            Double::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType, List::class.java, Int::class.javaPrimitiveType,
                            Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // mask0 tells the constructor to use defaults for each parameter whose bit is still
            // set, so mode may be null here. The trailing null fills the DefaultConstructorMarker
            // parameter.
            return localConstructor.newInstance(
                    orderId ?: throw Util.missingProperty("orderId", "orderId", reader),
                    mode,
                    totalAmount ?: throw Util.missingProperty("totalAmount", "totalAmount", reader),
                    weightShip,
                    quantityShip,
                    products ?: throw Util.missingProperty("products", "products", reader),
                    mask0,
                    /* DefaultConstructorMarker */ null
            )
        }
    }

    /**
     * A null Order throws instead of becoming JSON null, and keys that had defaults on reading are
     * still written.
     */
    override fun toJson(writer: JsonWriter, value_: Order?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("orderId")
        stringAdapter.toJson(writer, value_.orderId)
        writer.name("mode")
        stringAdapter.toJson(writer, value_.mode)
        writer.name("totalAmount")
        doubleAdapter.toJson(writer, value_.totalAmount)
        writer.name("weightShip")
        intAdapter.toJson(writer, value_.weightShip)
        writer.name("quantityShip")
        intAdapter.toJson(writer, value_.quantityShip)
        writer.name("products")
        listOfProductAdapter.toJson(writer, value_.products)
        writer.endObject()
    }

    /**
     * 27 is the exact length of GeneratedJsonAdapter(Order): 21 + 5 + 1 characters.
     */
    override fun toString(): String = buildString(27) {
        append("GeneratedJsonAdapter(").append("Order").append(')') }
}
