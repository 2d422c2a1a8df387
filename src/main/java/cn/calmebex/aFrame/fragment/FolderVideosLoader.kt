/*
 * Looks up a favorites folder by exact name and turns its stored URI strings into LocalVideo
 * items, then shows them in the adapter or shows the empty-favorites dialog.
 */
package cn.calmebex.aFrame.fragment

import android.net.Uri
import cn.calmebex.aFrame.db.table.FavoritesFolder
import cn.calmebex.aFrame.dt.LocalVideo

/**
 * 文件夹视频加载协程
 */
object FolderVideosLoader {
    suspend fun runCoroutine(name: String, folders: List<FavoritesFolder>, fragment: MainFragment) {
        // An empty name, or one matching no folder, leaves the adapter list as it was.
        if (name.isNotEmpty()) {
            // If several folders share the name, find takes the first.
            val folder = folders.find { it.name == name }

            folder?.let {
                val foldersVideos = it.uriVideos.map { uriString ->
                    LocalVideo(Uri.parse(uriString))
                }
                if (foldersVideos.isEmpty()) {
                    fragment.showEmptyFavoritesDialog()
                } else {
                    fragment.videoAdapter.submitList(foldersVideos)
                }
            }
        }
    }
}
