/*
 * Converts Product to and from a JSON object whose three keys are all required. fromJson reads the
 * keys in any order into nullable locals and skips unknown names. After the loop it builds a
 * Product, or throws if any key was missing. toJson writes the three keys back in a fixed order.
 */
package mx.com.quavito.sdk.api.models.transactions

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ProductJsonAdapter(
        moshi: Moshi
) : JsonAdapter<Product>() {

    private val options: JsonReader.Options = JsonReader.Options.of("productId",
            "quantity",
            "unitPrice")

    /**
     * One Int adapter serves both productId and quantity.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
            "productId")

    private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.java, emptySet(),
            "unitPrice")

    override fun fromJson(reader: JsonReader): Product {
        var productId: Int? = null
        var quantity: Int? = null
        var unitPrice: Double? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // A JSON null value throws here, whereas an absent key throws only after the loop, in
            // missingProperty; a repeated key keeps its last value.
            when (reader.selectName(options)) {
                0 -> productId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("productId",
                        "productId", reader)
                1 -> quantity = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("quantity",
                        "quantity", reader)
                2 -> unitPrice = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("unitPrice",
                        "unitPrice", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Each missing key is reported by name, checking productId first, then quantity, then
        // unitPrice.
        return Product(
                productId = productId ?: throw Util.missingProperty("productId", "productId", reader),
                quantity = quantity ?: throw Util.missingProperty("quantity", "quantity", reader),
                unitPrice = unitPrice ?: throw Util.missingProperty("unitPrice", "unitPrice", reader)
        )
    }

    /**
     * A null Product throws instead of producing JSON null; wrapping with nullSafe handles nulls.
     */
    override fun toJson(writer: JsonWriter, value_: Product?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("productId")
        intAdapter.toJson(writer, value_.productId)
        writer.name("quantity")
        intAdapter.toJson(writer, value_.quantity)
        writer.name("unitPrice")
        doubleAdapter.toJson(writer, value_.unitPrice)
        writer.endObject()
    }

    /**
     * 29 is the length of GeneratedJsonAdapter(Product): 21 + 7 + 1 characters.
     */
    override fun toString(): String = buildString(29) {
        append("GeneratedJsonAdapter(").append("Product").append(')') }
}
