/*
 * Converts Card to and from JSON, where EMVTagsEncType is required and EMVTags, track1 and track2
 * may be absent or null. While reading, each optional key that appears clears one bit in a mask.
 * After the object ends, the mask chooses between calling the primary constructor directly and
 * reflectively invoking the Kotlin synthetic defaults constructor, which receives the mask. That
 * reflective constructor is looked up once and cached in constructorRef.
 */
package mx.com.quavito.sdk.api.models.transactions

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CardJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Card>() {
  public override fun toString(): String = buildString(26) {
      append("GeneratedJsonAdapter(").append("Card").append(')') }

  private val options: JsonReader.Options = JsonReader.Options.of("EMVTagsEncType", "EMVTags",
      "track1", "track2")

  /**
   * Used only for the required EMVTagsEncType, so a JSON null there throws.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "EMVTagsEncType")

  /**
   * Serves the three optional fields and turns a JSON null into a Kotlin null.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "EMVTags")

  /**
   * Volatile so a constructor cached by one thread is seen by others; threads that race simply
   * repeat the lookup.
   */
  @Volatile
  private var constructorRef: Constructor<Card>? = null

  public override fun fromJson(reader: JsonReader): Card {
    // Starts with all bits set; bits 1, 2 and 3 stand for EMVTags, track1 and track2 and are
    // cleared when their key is read, even if its value is null.
    var mask0 = -1
    var eMVTagsEncType: String? = null
    var eMVTags: String? = null
    var track1: String? = null
    var track2: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          eMVTagsEncType = stringAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("EMVTagsEncType", "EMVTagsEncType", reader)
        }
        1 -> {
          eMVTags = nullableStringAdapter.fromJson(reader)
          // 0xfffffffd clears bit 1 (value 2); the next two branches clear values 4 and 8.
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          track1 = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          track2 = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffff1 is -1 with bits 1 to 3 cleared, meaning all three optional keys were present. For
    // {"EMVTagsEncType":"a","track1":null} only bit 2 is cleared, giving 0xfffffffb, so the
    // reflective path runs.
    if (mask0 == 0xfffffff1.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return Card(
          EMVTagsEncType = eMVTagsEncType ?: throw Util.missingProperty("EMVTagsEncType",
              "EMVTagsEncType", reader),
          EMVTags = eMVTags,
          track1 = track1,
          track2 = track2
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor (lazily looked up)
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<Card> = this.constructorRef ?:
          Card::class.java.getDeclaredConstructor(String::class.java, String::class.java,
          String::class.java, String::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // The lookup above names four String parameters, the int mask and the marker type. Mask bits
      // still set tell that constructor which defaulted parameters were absent, and the trailing
      // null fills the marker slot.
      return localConstructor.newInstance(
          eMVTagsEncType ?: throw Util.missingProperty("EMVTagsEncType", "EMVTagsEncType", reader),
          eMVTags,
          track1,
          track2,
          mask0,
          null
      )
    }
  }

  public override fun toJson(writer: JsonWriter, value_: Card?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // The optional fields are written even when null; whether those entries appear depends on the
    // writer's serializeNulls setting.
    writer.beginObject()
    writer.name("EMVTagsEncType")
    stringAdapter.toJson(writer, value_.EMVTagsEncType)
    writer.name("EMVTags")
    nullableStringAdapter.toJson(writer, value_.EMVTags)
    writer.name("track1")
    nullableStringAdapter.toJson(writer, value_.track1)
    writer.name("track2")
    nullableStringAdapter.toJson(writer, value_.track2)
    writer.endObject()
  }
}
