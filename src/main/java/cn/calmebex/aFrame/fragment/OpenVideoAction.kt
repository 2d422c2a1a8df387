/*
 * Handles a tap on a video cell by checking read permission for the video's URI and then either
 * starting playback or showing a Snackbar; the Snackbar's remove action edits favourites later, in
 * its own coroutine.
 */
package cn.calmebex.aFrame.fragment

import android.view.View
import androidx.lifecycle.lifecycleScope
import cn.calmebex.aFrame.R
import cn.calmebex.aFrame.dt.LocalVideo
import com.google.android.material.snackbar.Snackbar
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.launch
import util.Logger
import ui.adapter.VideoAdapter

class OpenVideoAction(
    private val fragment: MainFragment,
    private val video: LocalVideo,
    private val holder: VideoAdapter.VideoViewHolder
) {


    operator fun CoroutineScope.invoke() {
        // A readable video opens in the player with the grid's list as playlist; for one that can
        // no longer be read, the Snackbar action offers its removal from favourites.
        if (Logger.hasPermission(fragment.requireContext(), video.uri)) {
            // Both values are set before navigate, so they are already stored in the view model
            // when the navigation happens.
            fragment.viewModel.setLocalVideo(video)
            fragment.viewModel.setPlaylist(fragment.videoAdapter.currentList)
            fragment.navController.navigate(NavActions.default)
        } else {
            Snackbar.make(
                holder.thumbnail,
                R.string.tips_remove_favorites_from_list,
                Snackbar.LENGTH_LONG
            ).setAction(R.string.remove) {
                onRemoveClicked(fragment, video, it)
            }.show()
        }
    }

    private fun onRemoveClicked(fragment: MainFragment, video: LocalVideo, v: View) {
        // The click comes after invoke has returned, so the work runs on the fragment's lifecycle
        // scope and is cancelled along with it.
        fragment.lifecycleScope.launch {
            // Only one snapshot is read, and only the first folder whose list contains the URI is
            // edited; any other folders that list it stay unchanged.
            fragment.viewModel.favoritesFlow.take(1).collect { folders ->
                folders.find { it.uriVideos.contains(video.uri.toString()) }?.let { folder ->
                    val uriVideos = folder.uriVideos.toMutableList().apply {
                        remove(video.uri.toString())
                    }.toList()
                    // The edited list replaces the folder's own field, and that same object is
                    // then passed to updateFolder.
                    folder.uriVideos = uriVideos
                    fragment.viewModel.updateFolder(folder)
                }
            }
        }
    }
}
