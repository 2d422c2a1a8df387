/*
 * Waits delay milliseconds, then refreshes position if positionUpdateTime is positive.
 */
package cn.calmebex.aFrame.fragment

import kotlinx.coroutines.delay

internal suspend fun PlayVideoFragment.collectDelayedHide(delay: Int) {
    delay(delay.toLong())
    if (positionUpdateTime > 0L) viewModel.refreshPosition()
}
