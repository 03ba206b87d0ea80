/*
 * Converts OperatorNetwork to and from JSON with Moshi. fromJson accepts keys in any order,
 * matches each one by its index in options, and records in a bit mask which optional fields
 * appeared. The mask then selects either the plain constructor or Kotlin's default-argument
 * constructor, which is found by reflection once and then cached. toJson writes all six keys in a
 * fixed order.
 */
package meteor.test.and.grade.internet.connection.speed.feature.coveragemap.domain

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class OperatorNetworkJsonAdapter(
  moshi: Moshi
) : JsonAdapter<OperatorNetwork>() {
  /**
   * selectName returns an index into this list, so the order must match the when branches in
   * fromJson: 0 is networkId and 5 is logoUrlLarge.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("networkId", "name", "hexColor",
      "twitterHandle", "logoUrlSmall", "logoUrlLarge")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.javaPrimitiveType,
      emptySet<Annotation>(), "networkId")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet<Annotation>(), "name")

  /**
   * Shared by all four optional fields; it accepts a JSON null and returns null.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
      emptySet<Annotation>(), "hexColor")

  /**
   * Filled on the first fromJson call that needs defaults, so later calls skip the reflective
   * lookup.
   */
  @Volatile
  private var constructorRef: Constructor<OperatorNetwork>? = null

  /**
   * 37 is the exact length of the built text, GeneratedJsonAdapter(OperatorNetwork).
   */
  override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("OperatorNetwork").append(')')
    }

  override fun fromJson(reader: JsonReader): OperatorNetwork {
    var networkId: Int? = null
    var name: String? = null
    var hexColor: String? = null
    var twitterHandle: String? = null
    var logoUrlSmall: String? = null
    var logoUrlLarge: String? = null
    // Starts with every bit set. Each optional field that is read clears its bit, from 0x04 for
    // hexColor to 0x20 for logoUrlLarge, and any bit still set later tells the constructor to use
    // that field's default.
    var mask: Int = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipValue also consumes nested objects and arrays, so unknown keys of any shape are
          // ignored.
          reader.skipValue()
        }

        0 -> {
          // networkId won't be null
          networkId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("networkId",
              "networkId", reader)
        }

        1 -> {
          // name won't be null
          name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
        }

        2 -> {
          // An explicit JSON null is stored as null and still clears the bit, so it replaces the
          // empty default.
          hexColor = nullableStringAdapter.fromJson(reader)
          mask = mask and 0x04.inv()
        }
        3 -> {
          twitterHandle = nullableStringAdapter.fromJson(reader)
          mask = mask and 0x08.inv()
        }
        4 -> {
          logoUrlSmall = nullableStringAdapter.fromJson(reader)
          mask = mask and 0x10.inv()
        }
        5 -> {
          logoUrlLarge = nullableStringAdapter.fromJson(reader)
          mask = mask and 0x20.inv()
        }
        else -> {
        }
      }
    }
    reader.endObject()
    // All optional properties were present, so the defaults are not needed
    if (mask == 0xffffffc3.toInt()) {
      // Clearing 0x04, 0x08, 0x10 and 0x20 from -1 gives 0xffffffc3. The bits for networkId and
      // name stay set because those parameters have no defaults.
      return OperatorNetwork(
        networkId = networkId ?: throw Util.missingProperty("networkId", "networkId", reader),
        name = name ?: throw Util.missingProperty("name", "name", reader),
        hexColor = hexColor,
        twitterHandle = twitterHandle,
        logoUrlSmall = logoUrlSmall,
        logoUrlLarge = logoUrlLarge
      )
    } else {
      @Suppress("UNCHECKED_CAST")
      var localConstructor: Constructor<OperatorNetwork>? = constructorRef
      // The signature lists the six properties, then an int mask and the constructor marker,
      // matching what Kotlin generates for default arguments.
      if (localConstructor == null) {
        localConstructor = OperatorNetwork::class.java.getDeclaredConstructor(
          Int::class.javaPrimitiveType,
          String::class.java,
          String::class.java,
          String::class.java,
          String::class.java,
          String::class.java,
          Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER)
        this.constructorRef = localConstructor
      }
      // Example: JSON with only networkId, name and hexColor leaves mask at 0xfffffffb, so
      // twitterHandle, logoUrlSmall and logoUrlLarge come out as empty strings. A missing
      // networkId or name throws here, just as in the branch above.
      return localConstructor.newInstance(
        networkId ?: throw Util.missingProperty("networkId", "networkId", reader),
        name ?: throw Util.missingProperty("name", "name", reader),
        hexColor,
        twitterHandle,
        logoUrlSmall,
        logoUrlLarge,
        mask,
        null)
    }
  }

  override fun toJson(writer: JsonWriter, value: OperatorNetwork?) {
    // A null value is rejected instead of being written as JSON null.
    if (value == null) {
      throw NullPointerException("value was null")
    }
    writer.beginObject()
    writer.name("networkId")
    intAdapter.toJson(writer, value.networkId)
    writer.name("name")
    stringAdapter.toJson(writer, value.name)
    writer.name("hexColor")
    // Null optional values are still handed to the writer, and the writer decides whether the key
    // is emitted.
    nullableStringAdapter.toJson(writer, value.hexColor)
    writer.name("twitterHandle")
    nullableStringAdapter.toJson(writer, value.twitterHandle)
    writer.name("logoUrlSmall")
    nullableStringAdapter.toJson(writer, value.logoUrlSmall)
    writer.name("logoUrlLarge")
    nullableStringAdapter.toJson(writer, value.logoUrlLarge)
    writer.endObject()
  }
}
