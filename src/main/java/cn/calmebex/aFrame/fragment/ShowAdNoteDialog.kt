package cn.calmebex.aFrame.fragment

import android.content.DialogInterface
import cn.calmebex.aFrame.R
import com.google.android.material.dialog.MaterialAlertDialogBuilder

/**
 * 显示广告说明弹窗

 */
object ShowAdNoteDialog {

    private fun onAdNoteOk(it:MainFragment, di: DialogInterface?, i: Int) {
       // The orientation flag is reset before the dialog is dismissed.
       it.viewModel.setShowAdNote(false)
       di?.dismiss()
    }

    /**
     * Nothing is shown when native is false. This dialog is cancelable; closing it with back or an
     * outside tap resets the orientation flag too.
     */
    suspend fun runCoroutine(native: Boolean, it: MainFragment) {
        if (native) {
            val dialogBuilder = MaterialAlertDialogBuilder(it.requireContext(), R.style.MaterialAlertDialog)
                .apply {
                    setTitle(R.string.info_tips_only_one)
                    setMessage(R.string.show_ad_note)
                    setPositiveButton(R.string.tips_ok) { di, i ->
                        onAdNoteOk(it, di, i)
                    }
                    setCancelable(true)
                    setOnCancelListener { _ -> it.viewModel.setShowAdNote(false) }
                }
            dialogBuilder.show()
        }
    }
}
