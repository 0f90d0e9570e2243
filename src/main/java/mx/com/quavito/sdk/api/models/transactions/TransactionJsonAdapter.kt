/*
 * Converts Transaction objects to and from JSON through Moshi. Each field is handled by a per-type
 * adapter that is resolved once from the supplied Moshi instance. fromJson reads keys in any order
 * into local variables and rejects JSON null for fields that cannot be null. It also records in a
 * bit mask which parameters with defaults were present. It then builds the object either with the
 * plain constructor or with the cached synthetic defaults constructor. toJson writes all fifteen
 * keys in a fixed order.
 */
package mx.com.quavito.sdk.api.models.transactions

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull
import java.lang.reflect.Constructor

@Suppress("DEPRECATION", "UNCHECKED_CAST", "PLATFORM_CLASS_MAPPED_TO_KOTLIN",
    "RedundantVisibilityModifier", "LocalVariableName", "RedundantSetter",
    "RedundantExplicitType", "LiftReturnOrAssignment")
public class TransactionJsonAdapter(moshi: Moshi) : JsonAdapter<Transaction>() {
  /**
   * selectName returns a key's position in this list, so the branch numbers in fromJson depend on
   * this order; for example "latitude" yields 9 and an unlisted key yields -1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("currencyCode", "promotion",
      "terminalId", "total", "subTotal", "tipAmount", "reference", "card", "cardholderPresentCode",
      "latitude", "longitude", "cardholderName", "remTraceAudit", "ksn", "attribute1")

  /**
   * These adapters are resolved once per adapter instance and reused on every read and write; this
   * one is shared by all non-null String fields, which turn its null result into an error.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "currencyCode")

  private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.java, emptySet(),
      "total")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "reference")

  private val cardAdapter: JsonAdapter<Card> = moshi.adapter(Card::class.java, emptySet(), "card")

  /**
   * javaObjectType asks for the boxed Double, so JSON null can decode to null for latitude and
   * longitude, unlike the primitive-backed doubleAdapter used for the amounts.
   */
  private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType,
      emptySet(), "latitude")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "remTraceAudit")

  public override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("Transaction").append(')') }

  /**
   * Caches the reflective constructor lookup; concurrent first calls may each look it up and store
   * it, and later calls reuse whichever value was written.
   */
  @Volatile
  private var constructorRef: Constructor<Transaction>? = null

  public override fun fromJson(reader: JsonReader): Transaction {
    var currencyCode: String? = null
    var promotion: String? = null
    var terminalId: String? = null
    var total: Double? = null
    var subTotal: Double? = null
    var tipAmount: Double? = null
    var reference: String? = null
    var card: Card? = null
    var cardholderPresentCode: String? = null
    var latitude: Double? = null
    var longitude: Double? = null
    var cardholderName: String? = null
    // Starts at 0 rather than null, so a non-null Int always reaches the int parameter of the
    // defaults constructor; when the key is absent its mask bit stays set and the constructor
    // applies its own default.
    var remTraceAudit: Int? = 0
    var ksn: String? = null
    var attribute1: String? = null
    // All 32 bits start set, and each bit's position is the constructor parameter index; reading a
    // field that has a default clears its bit: currencyCode 0x1, promotion 0x2, remTraceAudit
    // 0x1000 (parameter 12), ksn 0x2000 and attribute1 0x4000.
    var mask0 = -1

    reader.beginObject()
    while (reader.hasNext()) {
      // A repeated key overwrites the earlier value, and clearing its bit a second time has no
      // further effect.
      when (reader.selectName(options)) {
        0 -> {
          // JSON null for a non-nullable field fails here with unexpectedNull, while an absent key
          // is reported after the loop by missingProperty, or is left to the default for fields
          // that have one.
          currencyCode = stringAdapter.fromJson(reader) ?: throw unexpectedNull("currencyCode",
              "currencyCode", reader)
          mask0 = mask0 and 0x1.inv()
        }
        1 -> {
          promotion = stringAdapter.fromJson(reader) ?: throw unexpectedNull("promotion",
              "promotion", reader)
          mask0 = mask0 and 0x2.inv()
        }
        2 -> terminalId = stringAdapter.fromJson(reader) ?: throw unexpectedNull("terminalId",
            "terminalId", reader)
        3 -> total = doubleAdapter.fromJson(reader) ?: throw unexpectedNull("total", "total",
            reader)
        4 -> subTotal = doubleAdapter.fromJson(reader) ?: throw unexpectedNull("subTotal",
            "subTotal", reader)
        5 -> tipAmount = doubleAdapter.fromJson(reader) ?: throw unexpectedNull("tipAmount",
            "tipAmount", reader)
        // reference, latitude, longitude and cardholderName accept JSON null, have no mask bit,
        // and stay null when their key is absent.
        6 -> reference = nullableStringAdapter.fromJson(reader)
        7 -> card = cardAdapter.fromJson(reader) ?: throw unexpectedNull("card", "card", reader)
        8 -> cardholderPresentCode = stringAdapter.fromJson(reader) ?:
            throw unexpectedNull("cardholderPresentCode", "cardholderPresentCode", reader)
        9 -> latitude = nullableDoubleAdapter.fromJson(reader)
        10 -> longitude = nullableDoubleAdapter.fromJson(reader)
        11 -> cardholderName = nullableStringAdapter.fromJson(reader)
        12 -> {
          remTraceAudit = intAdapter.fromJson(reader) ?: throw unexpectedNull("remTraceAudit",
              "remTraceAudit", reader)
          mask0 = mask0 and 0x1000.inv()
        }
        13 -> {
          ksn = stringAdapter.fromJson(reader) ?: throw unexpectedNull("ksn", "ksn", reader)
          mask0 = mask0 and 0x2000.inv()
        }
        14 -> {
          attribute1 = stringAdapter.fromJson(reader) ?: throw unexpectedNull("attribute1",
              "attribute1", reader)
          mask0 = mask0 and 0x4000.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xffff8ffc is -1 with bits 0, 1, 12, 13 and 14 cleared, so equality means all five defaulted
    // keys were read; each of those branches rejected null, so the casts and the !! below cannot
    // fail.
    if (mask0 == 0xffff8ffc.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return Transaction(
          currencyCode = currencyCode as kotlin.String,
          promotion = promotion as kotlin.String,
          terminalId = terminalId ?: throw missingProperty("terminalId", "terminalId", reader),
          total = total ?: throw missingProperty("total", "total", reader),
          subTotal = subTotal ?: throw missingProperty("subTotal", "subTotal", reader),
          tipAmount = tipAmount ?: throw missingProperty("tipAmount", "tipAmount", reader),
          reference = reference,
          card = card ?: throw missingProperty("card", "card", reader),
          cardholderPresentCode = cardholderPresentCode ?: throw
              missingProperty("cardholderPresentCode", "cardholderPresentCode", reader),
          latitude = latitude,
          longitude = longitude,
          cardholderName = cardholderName,
          remTraceAudit = remTraceAudit!!,
          ksn = ksn as kotlin.String,
          attribute1 = attribute1 as kotlin.String
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<Transaction> = this.constructorRef ?:
          Transaction::class.java.getDeclaredConstructor(kotlin.String::class.java,
          kotlin.String::class.java,
          kotlin.String::class.java,
          kotlin.Double::class.javaPrimitiveType,
          kotlin.Double::class.javaPrimitiveType,
          kotlin.Double::class.javaPrimitiveType,
          kotlin.String::class.java,
          Card::class.java,
          kotlin.String::class.java,
          kotlin.Double::class.javaObjectType,
          kotlin.Double::class.javaObjectType,
          kotlin.String::class.java,
          kotlin.Int::class.javaPrimitiveType,
          kotlin.String::class.java,
          kotlin.String::class.java,
          kotlin.Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also {
              // Stores the constructor on first use, so getDeclaredConstructor runs only when no
              // cached value is present yet.
              this.constructorRef = it
          }
      // Each bit still set in mask0 makes the constructor ignore the passed argument and use the
      // declared default; for example, with only ksn absent, mask0 is 0xffffaffc, bit 13 is set,
      // and the null ksn is replaced. The trailing null fills the DefaultConstructorMarker
      // parameter.
      return localConstructor.newInstance(
          currencyCode,
          promotion,
          terminalId ?: throw missingProperty("terminalId", "terminalId", reader),
          total ?: throw missingProperty("total", "total", reader),
          subTotal ?: throw missingProperty("subTotal", "subTotal", reader),
          tipAmount ?: throw missingProperty("tipAmount", "tipAmount", reader),
          reference,
          card ?: throw missingProperty("card", "card", reader),
          cardholderPresentCode ?: throw
              missingProperty("cardholderPresentCode", "cardholderPresentCode", reader),
          latitude,
          longitude,
          cardholderName,
          remTraceAudit,
          ksn,
          attribute1,
          mask0,
          /* DefaultConstructorMarker */ null
      )
    }
  }

  /**
   * A null Transaction is refused here; callers must wrap this adapter with nullSafe() to write
   * nulls.
   */
  public override fun toJson(writer: JsonWriter, value_: Transaction?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Every key is written in the same order as options, including fields that fromJson could have
    // defaulted, so output read back takes the direct-constructor path.
    writer.beginObject()
    writer.name("currencyCode")
    stringAdapter.toJson(writer, value_.currencyCode)
    writer.name("promotion")
    stringAdapter.toJson(writer, value_.promotion)
    writer.name("terminalId")
    stringAdapter.toJson(writer, value_.terminalId)
    writer.name("total")
    doubleAdapter.toJson(writer, value_.total)
    writer.name("subTotal")
    doubleAdapter.toJson(writer, value_.subTotal)
    writer.name("tipAmount")
    doubleAdapter.toJson(writer, value_.tipAmount)
    writer.name("reference")
    nullableStringAdapter.toJson(writer, value_.reference)
    writer.name("card")
    cardAdapter.toJson(writer, value_.card)
    writer.name("cardholderPresentCode")
    stringAdapter.toJson(writer, value_.cardholderPresentCode)
    writer.name("latitude")
    nullableDoubleAdapter.toJson(writer, value_.latitude)
    writer.name("longitude")
    nullableDoubleAdapter.toJson(writer, value_.longitude)
    writer.name("cardholderName")
    nullableStringAdapter.toJson(writer, value_.cardholderName)
    writer.name("remTraceAudit")
    intAdapter.toJson(writer, value_.remTraceAudit)
    writer.name("ksn")
    stringAdapter.toJson(writer, value_.ksn)
    writer.name("attribute1")
    stringAdapter.toJson(writer, value_.attribute1)
    writer.endObject()
  }
}
