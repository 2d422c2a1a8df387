/*
 * Passes an empty string to the view model's setSelectedAlbum, clearing the chosen album name.
 */
package cn.calmebex.aFrame.fragment

import kotlinx.coroutines.CoroutineScope

/**
 * 清空搜索查询词

 */
object ClearSearchQuery {
    suspend fun runCoroutine(scope: CoroutineScope, fragment: MainFragment) {
        // 清空搜索查询词
        fragment.viewModel.setSelectedAlbum("")
    }
}
