/*
 * Converts FavoritesFolder to and from a JSON object with the keys "name" and "uriVideos". Writing
 * always emits both keys from the object's current values. Reading stores each known key in a
 * local, clears one mask bit per key seen, and skips any other key. When the object closes, the
 * mask decides whether the plain constructor runs or the defaults constructor fills each absent
 * field with its declared default.
 */
package cn.calmebex.aFrame.db.table

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class FavoritesFolderJsonAdapter(
        moshi: Moshi
) : JsonAdapter<FavoritesFolder>() {
  private val options: JsonReader.Options = JsonReader.Options.of("name", "uriVideos")

  private val nullableStringAdapter: JsonAdapter<String> =  moshi.adapter(String::class.java, emptySet(), "name")

  private val nullableListOfStringAdapter: JsonAdapter<List<String>> =  moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "uriVideos")

  /**
   * Defaults constructor, looked up on the first read that lacks a key and then cached; volatile
   * so a constructor stored by one thread is seen by others.
   */
  @Volatile
  private var constructorRef: Constructor<FavoritesFolder>? = null

  override fun toJson(writer: JsonWriter, value_: FavoritesFolder?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("name")
    nullableStringAdapter.toJson(writer, value_.name)
    writer.name("uriVideos")
    nullableListOfStringAdapter.toJson(writer, value_.uriVideos)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): FavoritesFolder {
    var name: String? = null
    var uriVideos: List<String>? = null
    // One bit per parameter, where a set bit means "use the default": bit 0 is name and bit 1 is
    // uriVideos, and all bits start set.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A JSON null is refused with an exception rather than falling back to the default.
          name = nullableStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
              reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          uriVideos = nullableListOfStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
              "uriVideos", "uriVideos", reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Both low bits cleared means both keys were read. Example: if only "name" is present the mask
    // is 0xfffffffe, so bit 1 stays set and uriVideos becomes emptyList().
    if (mask0 == 0xfffffffc.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return FavoritesFolder(
              name = name as String,
              uriVideos = uriVideos as List<String>
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      val localConstructor = this.constructorRef ?:
              FavoritesFolder::class.java.getDeclaredConstructor(String::class.java, List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                this.constructorRef = it
              }
      return localConstructor.newInstance(
              name,
              uriVideos,
              mask0,
              null
      )
    }
  }

  override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("FavoritesFolder").append(')')
  }
}
