/*
 * Forwards the given playlist unchanged to updatePlaylist on the fragment.
 */
package cn.calmebex.aFrame.fragment

import cn.calmebex.aFrame.dt.LocalVideo

internal suspend fun PlayVideoFragment.collectPlaylistUpdateFlow(playlist: List<LocalVideo>) {
    updatePlaylist(playlist)
}
