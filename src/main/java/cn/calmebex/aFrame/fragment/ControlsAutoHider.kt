package cn.calmebex.aFrame.fragment

import kotlinx.coroutines.delay

internal suspend fun PlayVideoFragment.collectControlsFlow() {
    // Refresh at most once per 200 ms after the recorded time
    val delta = System.currentTimeMillis() - durationUpdateTime
    if (delta >= 200L) {
        viewModel.refreshDuration()
    } else {
        // Waits out the rest of the 200 ms window, e.g. delta 50 sleeps 150 ms.
        delay(200 - delta)
        if (durationUpdateTime > 0L) viewModel.refreshDuration()
    }
}
