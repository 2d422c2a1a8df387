package cn.calmebex.aFrame.fragment

import android.content.DialogInterface
import cn.calmebex.aFrame.R
import com.google.android.material.dialog.MaterialAlertDialogBuilder

/**
 * 显示广告说明弹窗

 */
object ShowAdNoteDialog {

    private fun onAdNoteOk(fragment: MainFragment, dialog: DialogInterface?, which: Int) {
       // The ad-note flag is reset before the dialog is dismissed.
       fragment.viewModel.setShowAdNote(false)
       dialog?.dismiss()
    }

    /**
     * Nothing is shown when showNote is false. This dialog is cancelable; closing it with back or an
     * outside tap resets the orientation flag too.
     */
    suspend fun runCoroutine(showNote: Boolean, fragment: MainFragment) {
        if (showNote) {
            MaterialAlertDialogBuilder(fragment.requireContext(), R.style.MaterialAlertDialog)
                .apply {
                    setTitle(R.string.info_tips_only_one)
                    setMessage(R.string.show_ad_note)
                    setPositiveButton(R.string.tips_ok) { dialog, which ->
                        onAdNoteOk(fragment, dialog, which)
                    }
                    setCancelable(true)
                    setOnCancelListener { _ -> fragment.viewModel.setShowAdNote(false) }
                }
                .show()
        }
    }
}
