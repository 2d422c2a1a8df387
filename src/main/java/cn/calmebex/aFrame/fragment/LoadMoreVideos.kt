/*
 * Refreshes the grid from both ends: videos newer than the first item are prepended, a page of 100
 * is requested after them, and the merged list is submitted once.
 */
package cn.calmebex.aFrame.fragment

import kotlinx.coroutines.CoroutineScope
import ui.adapter.VideoAdapter

class LoadMoreVideos(private val adapter: VideoAdapter, private val fragment: MainFragment) {


    suspend operator fun CoroutineScope.invoke() {
        // An empty grid has no first item to take a date from, so nothing is loaded.
        if (adapter.itemCount <= 0 )
            return
        val currentList = adapter.currentList.toMutableList()
        val firstVideo = currentList[0]
        val newerVideos = fragment.loadVideosSince(firstVideo.date, fragment.selectedAlbum)
        if (newerVideos.isNotEmpty()) {
            // Prepended as loaded, newest first, like the rest of the list.
            currentList.addAll(0, newerVideos)
        }

        // For example, 50 items shown plus 3 newer ones gives an offset of 53, just past the items
        // already held.
        val startPosition = currentList.size
        val newVideos = fragment.loadFolderVideos(100, startPosition, fragment.selectedAlbum)
        currentList.addAll(newVideos)

        fragment.videoAdapter.submitList(currentList)
    }
}
