package cn.calmebex.aFrame.fragment

import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.drop

internal suspend fun PlayVideoFragment.collectVideoSelectionFlow() {
    // Skips the initial value; collectLatest cancels an unfinished handler for a newer selection.
    viewModel.localVideoFlow.drop(1)
        .collectLatest { video ->
            collectSignleVideo(video)
        }
}
