/*
 * Converts LocalVideo to and from a flat JSON object with seven keys, one per constructor
 * parameter. Writing always emits all seven from the object's current values, with the Uri going
 * through its own adapter. Reading stores each known key in a local, clears that key's mask bit
 * and skips unknown keys. Once the object closes, the mask decides whether the plain constructor
 * runs or the defaults constructor fills in the absent fields.
 */
package cn.calmebex.aFrame.dt

import android.net.Uri
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class LocalVideoJsonAdapter(
        moshi: Moshi
) : JsonAdapter<LocalVideo>() {
  private val options: JsonReader.Options = JsonReader.Options.of("uri", "date", "name",
      "meta_id", "duration", "bucket", "nRate")

  private val nullableUriAdapter: JsonAdapter<Uri> = moshi.adapter(Uri::class.java, emptySet(),
      "uri")

  /**
   * Shared by the three Long fields date, meta_id and duration.
   */
  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
      emptySet(), "date")

  /**
   * Shared by name and bucket.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "name")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
      emptySet(), "nRate")

  @Volatile
  private var constructorRef: Constructor<LocalVideo>? = null

  override fun toJson(writer: JsonWriter, value_: LocalVideo?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("uri")
    nullableUriAdapter.toJson(writer, value_.uri)
    writer.name("date")
    longAdapter.toJson(writer, value_.date)
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("meta_id")
    longAdapter.toJson(writer, value_.meta_id)
    writer.name("duration")
    longAdapter.toJson(writer, value_.duration)
    writer.name("bucket")
    stringAdapter.toJson(writer, value_.bucket)
    writer.name("nRate")
    intAdapter.toJson(writer, value_.nRate)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): LocalVideo {
    var uri: Uri? = null
    // These are placeholders: numbers start at 0 and objects at null. One reaches the constructor
    // unread only when its mask bit is still set, and the constructor then uses the declared
    // default instead.
    var date: Long? = 0L
    var name: String? = null
    var meta_id: Long? = 0L
    var duration: Long? = 0L
    var bucket: String? = null
    var nRate: Int? = 0
    // Bit n set means parameter n, in the order of options, was not read: bit 0 is uri and bit 6
    // is nRate.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          uri = nullableUriAdapter.fromJson(reader) ?: throw Util.unexpectedNull("uri", "uri",
              reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          // A JSON null for any key throws rather than falling back to the default.
          date = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("date", "date", reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
              reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          meta_id = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("meta_id",
              "meta_id", reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          duration = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("duration",
              "duration", reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          bucket = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("bucket", "bucket",
              reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
          nRate = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("nRate", "nRate",
              reader)
          mask0 = mask0 and 0xffffffbf.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // All seven low bits cleared means every local was assigned, so the casts and !! below cannot
    // fail.
    if (mask0 == 0xffffff80.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return LocalVideo(
              uri = uri as Uri,
              date = date!!,
              name = name as String,
              meta_id = meta_id!!,
              duration = duration!!,
              bucket = bucket as String,
              nRate = nRate!!
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      val localConstructor = this.constructorRef ?:
              LocalVideo::class.java.getDeclaredConstructor(Uri::class.java, Long::class.java,
              String::class.java, Long::class.java, Long::class.java, String::class.java,
              Int::class.java, Int::class.java, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                // Later reads with missing keys reuse this cached constructor instead of looking
                // it up again.
                this.constructorRef = it
              }
      // Example: JSON with only "uri" and "name" gives mask 0xfffffffa. Date, meta_id, duration,
      // bucket and nRate then take their defaults, so meta_id becomes -1, not the 0 placeholder
      // passed here.
      return localConstructor.newInstance(
              uri,
              date,
              name,
              meta_id,
              duration,
              bucket,
              nRate,
              mask0,
              null
      )
    }
  }

  /**
   * A capacity of 32 is exactly the length of "GeneratedJsonAdapter(LocalVideo)".
   */
  override fun toString(): String = buildString(32) {
      append("GeneratedJsonAdapter(").append("LocalVideo").append(')')
  }
}
