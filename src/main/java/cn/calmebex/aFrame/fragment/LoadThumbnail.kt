/*
 * Fills a cell's thumbnail view with a 256×256 bitmap that is loaded from the video and its
 * meta_id.
 */
package cn.calmebex.aFrame.fragment

import android.util.Size
import cn.calmebex.aFrame.dt.LocalVideo
import kotlinx.coroutines.CoroutineScope
import util.Logger
import ui.adapter.VideoAdapter

class LoadThumbnail(
    private val fragment: MainFragment, private val video: LocalVideo, private val holder: VideoAdapter.VideoViewHolder
) {
    suspend operator fun CoroutineScope.invoke() {
        val bitmap = Logger.loadThumbnail(
            fragment.requireContext(),
            video,
            Size(256, 256),
            video.meta_id
        )
        // A null result leaves the view unchanged, so whatever image it already holds stays.
        if (bitmap != null) {
            holder.thumbnail.setImageBitmap(bitmap)
        }
    }
}
