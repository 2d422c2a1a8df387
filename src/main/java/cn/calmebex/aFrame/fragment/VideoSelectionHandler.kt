package cn.calmebex.aFrame.fragment

import android.widget.Toast

import cn.calmebex.aFrame.R
import cn.calmebex.aFrame.dt.LocalVideo

internal suspend fun PlayVideoFragment.handleVideoSelection(video: LocalVideo?) {
    if (video != null) {
        selectVideo(video)
    } else {
        // A null selection shows a toast before going back.
        Toast.makeText(requireContext(), R.string.tips_no_select_video, Toast.LENGTH_SHORT)
            .show()
        navController.popBackStack()
    }
}
