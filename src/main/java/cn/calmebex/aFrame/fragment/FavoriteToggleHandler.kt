/*
 * Toggles the current video in a favorites folder. If some folder already lists its URI string, a
 * confirmation dialog removes it; otherwise a folder picker adds it. Either path stores the
 * changed folder through saveFavorite and sets the icon to match.
 */
package cn.calmebex.aFrame.fragment

import cn.calmebex.aFrame.R
import cn.calmebex.aFrame.db.table.FavoritesFolder

import cn.calmebex.aFrame.fragment.panel.FavoritesDialogFragment

import com.google.android.material.dialog.MaterialAlertDialogBuilder

internal suspend fun PlayVideoFragment.toggleFavorite(folders: List<FavoritesFolder>) {
    // 1. 查找已收藏的目标文件夹
    val targetFolder = folders.firstOrNull { folder ->
        val uris = folder.uriVideos
        // Matches by the URI's string form, the same form removed and added below, and the first
        // matching folder wins.
        uris.contains(video.uri.toString())
    }

    if (targetFolder != null) {
        // 2. 已收藏：显示取消确认对话框
        MaterialAlertDialogBuilder(requireContext())
            .setTitle(R.string.tips_title_del_favorite)
            .setMessage(R.string.tips_msg_del_favorite)
            .setNegativeButton(R.string.cancel) { dialog, _ -> dialog?.dismiss() }
            .setPositiveButton(R.string.ok) { dialog, _ ->
                val uris = targetFolder.uriVideos.toMutableList()
                uris.remove(video.uri.toString())
                // A copy is edited and assigned back, so uriVideos is replaced rather than changed
                // in place.
                targetFolder.uriVideos = uris.toList()
                viewModel.saveFavorite(targetFolder)
                binding.ivFavorites.setIconResource(R.drawable.ic_favorites)
                dialog.dismiss()
            }
            .setCancelable(true)
            .show()
    } else {
        // 3. 未收藏：选择文件夹并收藏
        FavoritesDialogFragment.show(childFragmentManager, 1) { folder ->
            // 检查重复
            val uris = folder.uriVideos.toMutableList()
            // A URI already in the chosen folder skips saving and leaves the icon as it was.
            if (uris.isEmpty() || !uris.contains(video.uri.toString())) {
                uris.add(video.uri.toString())
                folder.uriVideos = uris.toList()
                viewModel.saveFavorite(folder)
                binding.ivFavorites.setIconResource(R.drawable.ic_favorited)
            }
        }
    }
}
