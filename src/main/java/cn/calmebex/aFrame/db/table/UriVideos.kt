package cn.calmebex.aFrame.db.table

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

/**
 * Converts a folder's video URI list to and from the JSON text stored in the create_date column.
 */
class UriVideos {

    private val adapter: JsonAdapter<List<String>> = Moshi.Builder().build()
        .adapter(Types.newParameterizedType(List::class.java, String::class.java))

    fun uriVideosToString(uriVideos: List<String>): String = adapter.toJson(uriVideos)

    /**
     * A JSON null gives an empty list.
     */
    fun stringToUriVideos(value: String): List<String> = adapter.fromJson(value) ?: emptyList()
}
