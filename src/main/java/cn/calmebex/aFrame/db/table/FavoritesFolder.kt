package cn.calmebex.aFrame.db.table

import com.squareup.moshi.JsonClass

/**
 * Defaults apply only when a key is absent; an explicit null is rejected.
 */
@JsonClass(generateAdapter = true)
data class FavoritesFolder(var name: String = "Untitled",
                           var uriVideos: List<String> = emptyList()

)

/**
 * Prefix of a favourites-folder name; the lists show the name without it. A name never carries it
 * by accident, because the favourites sheet refuses names with "::".
 */
const val FAVORITES_MARKER = "::IsFavorites::"

/**
 * True for the name of a favourites folder (one that starts with a marker: [FAVORITES_MARKER] or
 * "::IsAction::"), false for a MediaStore album name and for "" (all videos).
 */
fun isValid(name: String): Boolean =
    name.startsWith(FAVORITES_MARKER) || name.startsWith("::IsAction::")
