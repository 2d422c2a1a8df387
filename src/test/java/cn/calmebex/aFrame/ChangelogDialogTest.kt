/*
 * Opens the changelog dialog for version_log_34 and compares its text with the same string
 * rendered by Html.fromHtml. It then presses OK and checks that the fragment is gone from the
 * manager.
 */
package cn.calmebex.aFrame

import android.text.Html
import app.ads.dialog.ChangelogDialog
import app.binding.UpdateLogDialogBinding
import cn.calmebex.aFrame.Screens.idle
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Job 14: the changelog shows its HTML text; OK closes it. */
@RunWith(RobolectricTestRunner::class)
class ChangelogDialogTest {
    @Test
    fun showsTheLogAndOkDismisses() {
        val activity = Screens.launchWithConsent()
        ChangelogDialog.createInstance(R.string.version_log_34).show(activity.supportFragmentManager, "update_log_dialog_tag")
        idle()
        val dialog = activity.supportFragmentManager.findFragmentByTag("update_log_dialog_tag") as ChangelogDialog
        val binding = UpdateLogDialogBinding.bind(dialog.requireView())
        // Html.fromHtml with flags 0 (FROM_HTML_MODE_LEGACY) drops the tags, so the expected text
        // is the rendered HTML rather than the raw resource.
        val html = Html.fromHtml(activity.getString(R.string.version_log_34), 0).toString()
        assertEquals(html, binding.tvVersionLogContent.text.toString())

        binding.btnOk.performClick()
        idle()
        assertNull(activity.supportFragmentManager.findFragmentByTag("update_log_dialog_tag"))
    }
}
