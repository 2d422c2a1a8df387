package cn.calmebex.aFrame.fragment

import kotlinx.coroutines.flow.collectLatest

internal suspend fun PlayVideoFragment.collectVideoSelectionFlow() {
    // The current value is the video picked before the player opened; collectLatest cancels an
    // unfinished handler for a newer selection.
    viewModel.localVideoFlow
        .collectLatest { video ->
            handleVideoSelection(video)
        }
}
