/*
 * Reads and writes ReverseModel as a JSON object through Moshi. fromJson matches each name against
 * a fixed options table, decodes the value with a non-null or a nullable string adapter, and
 * clears one bit per field in a mask. When all nine fields arrived it calls the primary
 * constructor; otherwise it calls Kotlin's defaults constructor, found by reflection and cached.
 * toJson writes all nine names in the same order.
 */
package mx.com.quavito.sdk.prefs.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ReverseModelJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ReverseModel>() {
  /**
   * The indexes 0 to 8 returned by selectName follow this order, and bit i of mask0 belongs to
   * name i, so reordering here breaks both.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("emvTagsEncType",
      "emvTags", "orderId", "track1", "track2", "ksn", "cardHolderPresentCode", "cardHolderName",
      "terminalId")

  /**
   * Used for the five non-null fields; a JSON null for any of them makes fromJson throw via
   * Util.unexpectedNull.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "emvTagsEncType")

  /**
   * Used for track1, track2, ksn and cardHolderName, which accept JSON null.
   */
  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter<String?>(String::class.java, emptySet(), "track1")

  /**
   * Holds the cached defaults constructor. Volatile makes it visible to other threads, and a race
   * between threads only repeats the lookup.
   */
  @Volatile
  private var constructorRef: Constructor<ReverseModel>? = null

  override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("ReverseModel").append(')') }

  override fun fromJson(reader: JsonReader): ReverseModel {
    var emvTagsEncType: String? = null
    var emvTags: String? = null
    var orderId: String? = null
    var track1: String? = null
    var track2: String? = null
    var ksn: String? = null
    var cardHolderPresentCode: String? = null
    var cardHolderName: String? = null
    var terminalId: String? = null
    // All bits start set and each field that is read clears its own bit, so a set bit among the
    // low nine marks an absent field that will get its default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          emvTagsEncType = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("emvTagsEncType", "emvTagsEncType",
              reader)
          // Clears bit 0; each later branch clears the next bit, up to bit 8 (0x100) for
          // terminalId.
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          emvTags = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("emvTags", "emvTags",
              reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          orderId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("orderId", "orderId",
              reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          track1 = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          track2 = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          ksn = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
          cardHolderPresentCode = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("cardHolderPresentCode",
              "cardHolderPresentCode", reader)
          mask0 = mask0 and 0xffffffbf.toInt()
        }
        7 -> {
          cardHolderName = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffff7f.toInt()
        }
        8 -> {
          terminalId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("terminalId", "terminalId",
              reader)
          mask0 = mask0 and 0xfffffeff.toInt()
        }
      }
    }
    reader.endObject()
    // 0xfffffe00 has every bit set except the low nine. If only orderId were missing, bit 2 would
    // stay set, giving 0xfffffe04, so the reflection path below would run instead.
    if (mask0 == 0xfffffe00.toInt()) {
      // Every field was read, so no default values are needed
      @Suppress("UNCHECKED_CAST")
      return ReverseModel(
          emvTagsEncType = emvTagsEncType as kotlin.String,
          emvTags = emvTags as kotlin.String,
          orderId = orderId as kotlin.String,
          track1 = track1,
          track2 = track2,
          ksn = ksn,
          cardHolderPresentCode = cardHolderPresentCode as kotlin.String,
          cardHolderName = cardHolderName,
          terminalId = terminalId as kotlin.String
      )
    }

    // Reflection with default parameter values.
    val localConstructor: Constructor<ReverseModel> = this.constructorRef ?:
        ReverseModel::class.java.getDeclaredConstructor(String::class.java,
        String::class.java, String::class.java, String::class.java, String::class.java,
        String::class.java, String::class.java, String::class.java, String::class.java,
        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it
    }
    // The synthetic constructor takes the nine values, then mask0, whose set bits choose the
    // parameters to replace with defaults, then a null marker. Absent fields are passed as null
    // and are not used.
    return localConstructor.newInstance(
        emvTagsEncType,
        emvTags,
        orderId,
        track1,
        track2,
        ksn,
        cardHolderPresentCode,
        cardHolderName,
        terminalId,
        mask0,
        null

    )
  }

  /**
   * The nullable adapter writes JSON null for the four nullable fields, while the other five are
   * always written as strings.
   */
  override fun toJson(writer: JsonWriter, value: ReverseModel?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("emvTagsEncType")
    stringAdapter.toJson(writer, value.emvTagsEncType)
    writer.name("emvTags")
    stringAdapter.toJson(writer, value.emvTags)
    writer.name("orderId")
    stringAdapter.toJson(writer, value.orderId)
    writer.name("track1")
    nullableStringAdapter.toJson(writer, value.track1)
    writer.name("track2")
    nullableStringAdapter.toJson(writer, value.track2)
    writer.name("ksn")
    nullableStringAdapter.toJson(writer, value.ksn)
    writer.name("cardHolderPresentCode")
    stringAdapter.toJson(writer, value.cardHolderPresentCode)
    writer.name("cardHolderName")
    nullableStringAdapter.toJson(writer, value.cardHolderName)
    writer.name("terminalId")
    stringAdapter.toJson(writer, value.terminalId)
    writer.endObject()
  }
}
