/*
 * Starts MainActivity as a returning user and uses the overflow menu opened from rlFolders. The
 * first test checks that each menu item reaches its dialog, sheet, store intent or destination.
 * The second test starts the app three times. The first start shows the changelog and stores
 * version 34 without the ad note. The second start shows the ad note exactly once. After that note
 * is confirmed, the third start shows neither.
 */
package cn.calmebex.aFrame

import ads.AdSdkManager
import ads.CoolDownManager
import android.Manifest
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.navigation.Navigation
import androidx.navigation.fragment.NavHostFragment
import app.binding.MainBinding
import cn.calmebex.aFrame.fragment.MainFragment
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu
import java.time.Duration

/** Issue 5 through the main screen: the overflow menu, the changelog and the ad note at start. */
@RunWith(RobolectricTestRunner::class)
class MainMenuTest {
    private val app get() = RuntimeEnvironment.getApplication() as MainApplication

    @Before
    fun returningUser() {
        AdSdkManager.initialized = false
        FakeMediaStore.install()
        app.getSharedPreferences("sp_aframe_options", Context.MODE_PRIVATE).edit()
            .putBoolean("USER_AGREE_PRIVACY", true).commit()
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_VIDEO)
        CoolDownManager.from(app).startCoolDown() // no splash ad
    }

    private fun idle(ms: Long = 100) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun waitFor(done: () -> Boolean) {
        // Each try sleeps 20 ms and idles the main looper for 50 ms, for up to 200 tries; the
        // final assert then reports a timeout.
        repeat(200) { if (done()) return; Thread.sleep(20); idle(50) }
        assertTrue("timed out", done())
    }

    /** A process start (consent read, ad SDK started) up to the main screen. */
    private fun start(): MainFragment {
        app.onCreate()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        return mainOf(activity)
    }

    private fun mainOf(activity: MainActivity): MainFragment {
        val host = activity.supportFragmentManager.findFragmentById(R.id.fragment_container) as NavHostFragment
        // Waiting until the primary navigation fragment is a MainFragment with a view makes the
        // later requireView calls valid.
        waitFor { (host.childFragmentManager.primaryNavigationFragment as? MainFragment)?.view != null }
        return host.childFragmentManager.primaryNavigationFragment as MainFragment
    }

    private fun MainFragment.menu(item: Int) {
        // The popup's listener is called through the shadow with the item found by its id, just as
        // a tap on that item would call it.
        MainBinding.bind(requireView()).rlFolders.performClick()
        idle()
        val popup = ShadowPopupMenu.getLatestPopupMenu()
        assertTrue(shadowOf(popup).isShowing)
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.findItem(item))
        idle()
    }

    private fun destination(main: MainFragment) =
        Navigation.findNavController(main.requireActivity(), R.id.fragment_container).currentDestination!!.id

    private fun isAdNote(dialog: android.app.Dialog) = dialog.isShowing &&
        dialog.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)?.text?.toString() == app.getString(R.string.info_tips_only_one)

    private fun adNote() = ShadowDialog.getShownDialogs().lastOrNull(::isAdNote)

    @Test
    fun eachMenuItemReachesItsScreen() {
        val main = start()
        val activity = main.requireActivity() as MainActivity

        main.menu(R.id.action_display_tips_dlg)
        assertNotNull(main.childFragmentManager.findFragmentByTag("show_play_tip_dialog"))

        main.menu(R.id.action_others_app)
        assertNotNull(main.childFragmentManager.findFragmentByTag("AppRecommendationBottomSheet_TAG"))

        main.menu(R.id.action_rate_app)
        // generateSequence drains the started-activity queue until it returns null, and last keeps
        // the newest intent, so earlier starts cannot pass for the store link.
        val store = generateSequence { shadowOf(app).nextStartedActivity }.last()
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals("market://details?id=cn.calmebex.aFrame", store.data.toString())

        main.menu(R.id.action_option)
        waitFor { destination(main) == R.id.optionsFragment }
        // Going back must return to MainFragment; mainOf waits for that fragment and returns it,
        // and the about item is tried on it.
        activity.onBackPressedDispatcher.onBackPressed()
        val again = mainOf(activity)
        again.menu(R.id.action_about)
        waitFor { destination(again) == R.id.aboutFragment }
    }

    @Test
    fun theChangelogShowsOnTheFirstStartThenTheAdNoteOnceUntilItsOk() {
        val first = start()
        waitFor { first.childFragmentManager.findFragmentByTag("update_log_dialog_tag") != null }
        // versionFlow reaching 34 is the stored state that the second start is checked against.
        waitFor { runBlocking { first.viewModel.versionFlow.first() } == 34 }
        assertNull(adNote())
        first.requireActivity().finish()
        idle()

        val second = start()
        // Both readiness checks are asserted before the wait, so a missing note cannot be put down
        // to an SDK that never started.
        assertTrue(MainApplication.isReady() && AdSdkManager.isSdkReady())
        waitFor { adNote() != null }
        assertNull(second.childFragmentManager.findFragmentByTag("update_log_dialog_tag"))
        // Another setting stored meanwhile (the play tips' "don't show") shows no second note.
        second.menu(R.id.action_display_tips_dlg)
        second.childFragmentManager.findFragmentByTag("show_play_tip_dialog")!!.requireView()
            .findViewById<View>(R.id.check_not_display_tips).performClick()
        waitFor { runBlocking { !second.viewModel.showPlayTipsFlow.first() } }
        // The sleep and idle give a second note time to appear. Counting every shown dialog, not
        // only the latest, catches a duplicate.
        Thread.sleep(200); idle(300)
        assertEquals(1, ShadowDialog.getShownDialogs().count(::isAdNote))
        adNote()!!.findViewById<View>(android.R.id.button1).performClick()
        // showAdNoteFlow turning false records the confirmation that the third start depends on.
        waitFor { runBlocking { second.viewModel.showAdNoteFlow.first() } == false }
        second.requireActivity().finish()
        idle()

        val third = start()
        // An absence cannot be polled for, so the test waits a fixed time and then checks that
        // neither dialog appeared.
        Thread.sleep(200); idle(500)
        assertNull(adNote())
        assertNull(third.childFragmentManager.findFragmentByTag("update_log_dialog_tag"))
    }
}
