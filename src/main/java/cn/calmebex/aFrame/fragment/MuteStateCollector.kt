package cn.calmebex.aFrame.fragment

import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.drop

internal suspend fun PlayVideoFragment.collectMuteStateFlow() {
    // The first emission is dropped, so only later values reach collectMuteFlow.
    viewModel.firstSwitchFlow().drop(1)
        .collectLatest { mute ->
            collectMuteFlow(mute)
        }
}
