package cn.calmebex.aFrame.fragment

import android.widget.Toast
import cn.calmebex.aFrame.R
import cn.calmebex.aFrame.db.table.isValid
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.take

class CollectVideoFlow(private val fragment: MainFragment) {
    suspend operator fun CoroutineScope.invoke() {
        // Only the current search value is handled, then collection ends.
        fragment.viewModel.selectedAlbumFlow.take(1).collect { albumName ->
            // A favourites folder is no MediaStore album: it is shown again from its stored list.
            if (isValid(albumName)) {
                fragment.loadVideosForAlbum(albumName)
                fragment.binding.srlList.isRefreshing = false
                return@collect
            }

            val adapter = fragment.videoAdapter

            // The old list size becomes the load count, so the reload fetches about as many items
            // as were shown; an empty list loads a first page of 100.
            val loadCount = adapter.currentList.size.let { if (it > 0) it else 100 }

            adapter.submitList(emptyList())

            // The "all videos" label maps to an empty album name.
            val newVideoList = if (albumName == fragment.getString(
                    R.string.tips_item_all_videos
                )
            ) {
                fragment.selectedAlbum = ""
                fragment.loadFolderVideos(loadCount, 0, "")
            } else {
                fragment.selectedAlbum = albumName
                fragment.loadFolderVideos(loadCount, 0, albumName)
            }
            // On an empty result the list stays cleared.
            if (newVideoList.isEmpty()) {
                Toast.makeText(
                    fragment.requireContext(),
                    "相册：${fragment.selectedAlbum} 里面没有视频文件。",
                    Toast.LENGTH_SHORT
                ).show()
            } else {
                adapter.submitList(newVideoList)
            }
            fragment.binding.srlList.isRefreshing = false
        }
    }
}
