/*
 * Handles a pending incoming video URI paired with a flag: with the flag set it asks for
 * confirmation in a non-cancelable dialog, otherwise it opens the player straight away. Each path
 * that proceeds stores a LocalVideo in the view model, navigates to the player and resets the
 * pending pair to (null, true); Cancel only resets it.
 */
package cn.calmebex.aFrame.fragment

import android.content.DialogInterface
import android.net.Uri
import cn.calmebex.aFrame.R
import cn.calmebex.aFrame.dt.LocalVideo
import com.google.android.material.dialog.MaterialAlertDialogBuilder

/**
 * 视频接收确认对话框

 */
object ReceiveVideoTips {
    private fun onTipsCancel(fragment: MainFragment, dialog: DialogInterface?, which: Int) {
        // Resetting to (null, true) means the null URI makes the next runCoroutine call return at
        // once.
        fragment.viewModel.setUri(Pair(null, true))
        dialog?.dismiss()
    }

    private fun onTipsConfirm(uri: Uri?, fragment: MainFragment, dialog: DialogInterface?, which: Int) {
        // uri is non-null here because runCoroutine returns early on null before building the
        // dialog.
        val localVideo = LocalVideo(uri = uri!!)
        fragment.viewModel.setLocalVideo(localVideo)
        fragment.navController.navigate(NavActions.openPlayer())
        fragment.viewModel.setUri(Pair(null, true))
    }

    suspend fun runCoroutine(pending: Pair<Uri?, Boolean>, fragment: MainFragment) {
        val uri = pending.first
        val needVideoTips = pending.second
        if (uri == null)
            return
        if (needVideoTips) {
            MaterialAlertDialogBuilder(fragment.requireContext(), R.style.MaterialAlertDialog)
                .setTitle(R.string.receive_video_tips_title)
                .setMessage(R.string.receive_video_tips)
                .setNegativeButton(R.string.tips_cancel) { dialog, which ->
                    onTipsCancel(fragment, dialog, which)
                }
                .setPositiveButton(R.string.tips_ok) { dialog, which ->
                    onTipsConfirm(uri, fragment, dialog, which)
                }
                .setCancelable(false)
                .show().setCanceledOnTouchOutside(false)
        } else {
            val localVideo = LocalVideo(uri = uri)
            fragment.viewModel.setLocalVideo(localVideo)
            fragment.navController.navigate(NavActions.openPlayer())
            fragment.viewModel.setUri(Pair(null, true))
        }
    }
}
