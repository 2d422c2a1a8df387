/*
 * Waits the given milliseconds, then tells the view model through onDelayElapsed.
 */
package cn.calmebex.aFrame.fragment

import kotlinx.coroutines.delay

internal suspend fun PlayVideoFragment.collectInPlay(delay: Int) {
    delay(delay.toLong())
    viewModel.onDelayElapsed()
}
