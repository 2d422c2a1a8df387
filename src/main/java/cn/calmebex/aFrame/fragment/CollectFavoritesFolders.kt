/*
 * Opens a favourites folder as the shown album, but first looks the folder up by name in the
 * latest folder list; if it is missing or holds no videos, a short toast is shown instead.
 */
package cn.calmebex.aFrame.fragment

import android.widget.Toast
import cn.calmebex.aFrame.db.table.FavoritesFolder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.take

class CollectFavoritesFolders(
    private val fragment: MainFragment,
    private val folder: FavoritesFolder
) {
    suspend operator fun CoroutineScope.invoke() {
        // take(1) reads one snapshot and ends the collect, so invoke returns rather than reacting
        // to later changes.
        fragment.viewModel.favoritesFlow.take(1).collect { folders ->
            val newFolder = folders.find { it.name == folder.name }
            if (newFolder == null || newFolder.uriVideos.isEmpty()) {
                Toast.makeText(fragment.requireContext(), "收藏夹没有视频", Toast.LENGTH_SHORT)
                    .show()
            } else {
                fragment.selectAlbum(folder.name)
            }
        }
    }
}
