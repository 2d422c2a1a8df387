/*
 * Checks that ticking the backward tips' checkbox is stored through MainViewModel and read back by
 * a later dialog. The test ticks the box, waits for showBackwardTipsFlow to turn false and presses
 * OK. It then opens a second dialog and waits until its box shows ticked.
 */
package cn.calmebex.aFrame

import androidx.appcompat.widget.AppCompatCheckBox
import androidx.lifecycle.ViewModelProvider
import app.ads.dialog.BackwardTipsDialog
import cn.calmebex.aFrame.Screens.idle
import cn.calmebex.aFrame.Screens.waitFor
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Job 22: the backward tips' "don't show again" box is stored and shown ticked again. */
@RunWith(RobolectricTestRunner::class)
class BackwardTipsDialogTest {
    private fun show(activity: MainActivity): BackwardTipsDialog =
        BackwardTipsDialog.createInstance().also {
            it.show(activity.supportFragmentManager, "TipsBackwardUseTAG")
            // Idling the main looper runs the fragment transaction, so requireView has a view to
            // return.
            idle()
        }

    @Test
    fun dontShowAgainIsStored() {
        val activity = Screens.launchWithConsent()
        val viewModel = ViewModelProvider(activity)[MainViewModel::class.java]
        val tips = show(activity)
        tips.requireView().findViewById<AppCompatCheckBox>(R.id.check_not_display_tips).performClick()
        // Each poll takes the flow's current first value with runBlocking, so waitFor retries
        // until the stored false arrives.
        waitFor { !runBlocking { viewModel.showBackwardTipsFlow.first() } }
        tips.requireView().findViewById<android.view.View>(R.id.btn_ok).performClick()
        idle()

        val again = show(activity)
        waitFor { again.requireView().findViewById<AppCompatCheckBox>(R.id.check_not_display_tips).isChecked }
    }
}
