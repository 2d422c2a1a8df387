/*
 * Applies a mute value to the auto-play setting, the volume icon and the player audio.
 */
package cn.calmebex.aFrame.fragment

import cn.calmebex.aFrame.MainApplication
import cn.calmebex.aFrame.R

internal suspend fun PlayVideoFragment.applyMute(mute: Boolean) {
    // While the application flag is set, audio is forced on and the flag cleared, so only later
    // calls follow mute.
    if (MainApplication.isInitialized) {
        viewModel.setAutoPlay(true)
        MainApplication.isInitialized = false
        binding.ivVolume.setIconResource(R.drawable.ic_mute)
        viewModel.player.setAudioEnabled(true)
    } else {
        if (mute) {
            viewModel.setAutoPlay(!mute)
            binding.ivVolume.setIconResource(R.drawable.ic_volume)
        } else {
            viewModel.setAutoPlay(!mute)
            binding.ivVolume.setIconResource(R.drawable.ic_mute)
        }
        viewModel.player.setAudioEnabled(!mute)
    }
}
