package cn.calmebex.aFrame

import android.content.DialogInterface
import android.widget.EditText
import android.widget.FrameLayout
import androidx.appcompat.app.AlertDialog
import app.binding.OptionsBinding
import cn.calmebex.aFrame.Screens.idle
import cn.calmebex.aFrame.Screens.waitFor
import cn.calmebex.aFrame.fragment.OptionsFragment
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** Job 19: the switches and the long-press delay are stored and shown again; back goes up. */
@RunWith(RobolectricTestRunner::class)
class OptionsTest {
    private fun open(): Pair<MainActivity, OptionsFragment> {
        val activity = Screens.launchWithConsent()
        Screens.navigate(activity, R.id.aboutFragment, R.id.optionsFragment)
        return activity to Screens.screen(activity)
    }

    private fun OptionsBinding.states() = listOf(smVideoMute.isChecked, smHScreenshot.isChecked, smAutoPlay.isChecked)

    /** The shown delay dialog: the alert holding the number field. */
    private fun delayDialog() = ShadowDialog.getShownDialogs().lastOrNull {
        it.isShowing && it is AlertDialog && it.findViewById<FrameLayout>(androidx.appcompat.R.id.custom)?.getChildAt(0) is EditText
    } as AlertDialog?

    private fun setDelay(options: OptionsFragment, text: String) {
        options.binding.tvLongPressPlaySpeed.performClick()
        // The dialog opens once the stored delay has been read.
        waitFor { delayDialog() != null }
        val dialog = delayDialog()!!
        val edit = dialog.findViewById<FrameLayout>(androidx.appcompat.R.id.custom)!!.getChildAt(0) as EditText
        edit.setText(text)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertNull(delayDialog()) // no second dialog pops up
    }

    @Test
    fun switchesAndDelayAreStoredAndShownAgain() {
        val (activity, options) = open()
        val defaults = listOf(false, false, true)
        waitFor { options.binding.states() == defaults }
        options.binding.run { smVideoMute.performClick(); smHScreenshot.performClick(); smAutoPlay.performClick() }
        setDelay(options, "120")
        val vm = options.viewModel
        waitFor { runBlocking { vm.longPressFrameDelayFlow().first() } == 120 }

        // A new activity with a new view model shows the stored values.
        activity.finish()
        val (second, again) = open()
        waitFor { again.binding.states() == listOf(true, true, false) }
        setDelay(again, "")
        waitFor { runBlocking { again.viewModel.longPressFrameDelayFlow().first() } == 0 }
        setDelay(again, "99999999999") // too long for an Int: nothing is stored
        assertEquals(0, runBlocking { again.viewModel.longPressFrameDelayFlow().first() })

        again.binding.ivOptionsToolbarBack.performClick()
        idle()
        assertEquals(R.id.aboutFragment, Screens.currentDestination(second))
    }
}
