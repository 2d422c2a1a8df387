/*
 * Shows the tips dialog through DontShowAgainDialog.showTipsDialog, ticks its checkbox and presses
 * the positive button. It then checks that only onPositive ran, that the dialog closed and that
 * shouldShowTips went from true to false.
 */
package cn.calmebex.aFrame

import android.content.DialogInterface
import android.view.View
import androidx.appcompat.app.AlertDialog
import app.ads.dialog.DontShowAgainDialog
import cn.calmebex.aFrame.Screens.idle
import com.google.android.material.checkbox.MaterialCheckBox
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** Job 17: the no-ads tips dialog: its positive button runs onPositive; a ticked box hides it next time. */
@RunWith(RobolectricTestRunner::class)
class DontShowAgainDialogTest {
    @Test
    fun positiveRunsItsCallbackAndTheTickedBoxStopsTheTips() {
        val activity = Screens.launchWithConsent()
        // Asserting true first shows that the later false comes from this run's ticked box, not
        // from a value stored earlier.
        assertTrue(DontShowAgainDialog.shouldShowTips(activity))
        val calls = mutableListOf<String>()
        DontShowAgainDialog.showTipsDialog(activity, message = "看广告", positiveText = "好", negativeText = "不",
            onPositive = { calls += "positive" }, onNegative = { calls += "negative" })
        idle()
        // The dialog is read from Robolectric's record of the most recently shown dialog.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.findViewById<MaterialCheckBox>(R.id.cb_dont_show_again)!!.performClick()
        val positive = dialog.getButton(DialogInterface.BUTTON_POSITIVE)
        assertEquals(View.VISIBLE, positive.visibility)
        assertEquals("好", positive.text.toString())
        positive.performClick()
        idle()
        // A list of labels rather than a counter catches both a missing callback and the wrong one
        // running.
        assertEquals(listOf("positive"), calls)
        assertFalse(dialog.isShowing)
        assertFalse(DontShowAgainDialog.shouldShowTips(activity))
    }
}
