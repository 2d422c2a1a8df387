/*
 * Each subtitleFlow value schedules collectInPlay, and newer values cancel a pending wait.
 */
package cn.calmebex.aFrame.fragment

import kotlinx.coroutines.flow.collectLatest

internal suspend fun PlayVideoFragment.collectSubtitleFlow() {
    viewModel.subtitleFlow.collectLatest { delay ->
        collectInPlay(delay)
    }
}
