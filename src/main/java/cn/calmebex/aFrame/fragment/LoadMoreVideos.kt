package cn.calmebex.aFrame.fragment

import kotlinx.coroutines.CoroutineScope
import ui.adapter.VideoAdapter

class LoadMoreVideos(private val adapter: VideoAdapter, private val fragment: MainFragment) {


    suspend operator fun CoroutineScope.invoke() {
        // An empty list has no anchor item, and currentList[0] would throw.
        if (adapter.itemCount <= 0 )
            return
        val currentList = adapter.currentList.toMutableList()
        val firstVideo = currentList[0]
        val olderVideos = fragment.loadFolderVideosById(firstVideo.date, fragment.selectedAlbum)
        if (olderVideos.isNotEmpty()) {
            // Reversed before being prepended so they come out in the opposite order to how they
            // were loaded.
            currentList.addAll(0, olderVideos.reversed())
        }

        // The offset includes the prepended items.
        val startPosition = currentList.size
        val newVideos = fragment.loadFolderVideos(100, startPosition, fragment.selectedAlbum)
        currentList.addAll(newVideos)

        fragment.videoAdapter.submitList(currentList)
    }
}
