package cn.calmebex.aFrame.db.table

import com.squareup.moshi.JsonClass

/**
 * Defaults apply only when a key is absent; an explicit null is rejected.
 */
@JsonClass(generateAdapter = true)
data class FavoritesFolder(var name: String = "Untitled",
                           var uriVideos: List<String> = emptyList()

)
