/*
 * Does nothing until positionUpdateTime is positive, then either follows subtitleFlow or waits out
 * the rest of the 200 ms gap.
 */
package cn.calmebex.aFrame.fragment

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest

internal suspend fun PlayVideoFragment.collectControlsHideFlow() {
    if (positionUpdateTime <= 0L) return
    // Refresh at most once per 200 ms after the recorded time
    val delta = System.currentTimeMillis() - positionUpdateTime
    if (delta >= 200L) {
        viewModel.subtitleFlow.collectLatest { delay ->
            collectDelayedHide(delay)
        }
    } else {
        // Example: 150 ms elapsed waits 50 ms, then checks the time again.
        delay(200 - delta)
        if (positionUpdateTime > 0L) viewModel.refreshPosition()
    }
}
