package cn.calmebex.aFrame.fragment

import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.drop

internal suspend fun PlayVideoFragment.collectMuteStateFlow() {
    // The first emission is dropped, so only later values reach applyMute. distinctUntilChanged:
    // the DataStore emits on a change of any setting (the toggle itself stores AUTO_PLAY).
    viewModel.videoMuteFlow().distinctUntilChanged().drop(1)
        .collectLatest { mute ->
            applyMute(mute)
        }
}
