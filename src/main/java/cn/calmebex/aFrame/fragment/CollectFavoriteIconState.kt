/*
 * Keeps a video cell's favourite icon in step with the favourites folders that the view model
 * publishes as a flow, running inside the caller's coroutine scope.
 */
package cn.calmebex.aFrame.fragment

import cn.calmebex.aFrame.R
import cn.calmebex.aFrame.dt.LocalVideo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collect
import ui.adapter.VideoAdapter

class CollectFavoriteIconState(
    private val fragment: MainFragment,
    private val holder: VideoAdapter.VideoViewHolder,
    private val video: LocalVideo
) {
    suspend operator fun CoroutineScope.invoke() {
        // There is no take(1) here, so each emission checks again whether any folder lists the
        // video's URI string, and the icon follows later changes for as long as collection lasts.
        fragment.viewModel.favoritesFlow.collect { folders ->
            if (folders.find { it.uriVideos.contains(video.uri.toString()) } != null) holder.favoriteIcon.setImageResource(
                R.drawable.ic_favorited
            )
            else holder.favoriteIcon.setImageResource(R.drawable.ic_favorites)
        }
    }
}
