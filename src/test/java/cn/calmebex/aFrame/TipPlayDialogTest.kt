/*
 * Shows the play-tips dialog after a consented launch and ticks "don't show". It waits until the
 * view model's showPlayTipsFlow first emits false. It then taps the top-bar intro image and checks
 * that a zoom preview opens under its tag. Finally it dismisses and reopens the dialog and waits
 * for the checkbox to come back checked from the stored value.
 */
package cn.calmebex.aFrame

import androidx.appcompat.widget.AppCompatCheckBox
import app.ads.dialog.ImagePreviewDialog
import app.ads.dialog.TipPlayDialogFragment
import cn.calmebex.aFrame.Screens.idle
import cn.calmebex.aFrame.Screens.waitFor
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Jobs 13 and 27 (play tips): "don't show" is stored and shown again; an intro image zooms. */
@RunWith(RobolectricTestRunner::class)
class TipPlayDialogTest {
    private fun show(activity: MainActivity): TipPlayDialogFragment {
        val tips = TipPlayDialogFragment.newInstance()
        tips.show(activity.supportFragmentManager, "show_play_tip_dialog")
        idle()
        return tips
    }

    @Test
    fun dontShowIsStoredAndShownAgain() {
        val activity = Screens.launchWithConsent()
        val tips = show(activity)
        tips.requireView().findViewById<AppCompatCheckBox>(R.id.check_not_display_tips).performClick()
        // The write completes off the main thread, so each poll reads the flow's current value
        // with runBlocking.
        waitFor { !runBlocking { tips.viewModel.showPlayTipsFlow.first() } }

        tips.requireView().findViewById<android.view.View>(R.id.iv_topbar_introduction).performClick()
        idle()
        assertTrue(activity.supportFragmentManager.findFragmentByTag("image_zoom_dialog_tag") is ImagePreviewDialog)

        tips.dismissNow()
        val again = show(activity)
        waitFor { again.requireView().findViewById<AppCompatCheckBox>(R.id.check_not_display_tips).isChecked }
    }
}
