/*
 * When at least one favorites folder exists, collects the selected album name and hands each value
 * to FolderVideosLoader; collectLatest cancels a load still running once a newer name arrives.
 */
package cn.calmebex.aFrame.fragment

import cn.calmebex.aFrame.db.table.FavoritesFolder
import kotlinx.coroutines.flow.collectLatest

/**
 * 文件夹视频收集与过滤
 */
object FolderVideosCollector {
    suspend fun runCoroutine(folders: List<FavoritesFolder>, fragment: MainFragment) {
        if (folders.isNotEmpty()) {
            // 监听文件夹选择更新
            fragment.viewModel.selectedAlbumFlow.collectLatest { name ->
                FolderVideosLoader.runCoroutine(name, folders, fragment)
            }
        }
    }
}
