/*
 * Skips the first favorites emission; each later one runs toggleFavorite and cancels any
 * unfinished earlier run.
 */
package cn.calmebex.aFrame.fragment

import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.drop

internal suspend fun PlayVideoFragment.collectFavoritesFlow() {
    viewModel.favoritesFlow.drop(1)
        .collectLatest { folders ->
            toggleFavorite(folders)
        }
}
