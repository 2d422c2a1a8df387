/*
 * Robolectric tests that start MainActivity as a returning user and check the main screen's
 * banner, the reward video that turns ads off for a day, the reward video failing offline, and the
 * top ad dialog. The @Before method stores consent and grants video access, then reruns the
 * application start so that start-up reads them. start() walks past the splash screen and reports
 * whether its ad container was visible. Tests share the preferences file "sp_aframe_options" with
 * the app, and the controller field, which each start() replaces.
 */
package cn.calmebex.aFrame

import ads.AdSdkManager
import ads.CoolDownManager
import android.Manifest
import android.content.Context
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import app.ads.dialog.TopAdDialogFragment
import app.binding.MainBinding
import app.binding.SplashBinding
import cn.calmebex.aFrame.fragment.MainFragment
import cn.calmebex.aFrame.fragment.SplashFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** Jobs 17 and 18: the main screen's banner and "no ads for a day". */
@RunWith(RobolectricTestRunner::class)
class AdsTest {
    /**
     * A getter rather than a stored value, so every access reads the application Robolectric
     * created for the running test.
     */
    private val app get() = RuntimeEnvironment.getApplication() as MainApplication
    /**
     * The same file the app reads; the cool-down test rewrites its "cool_down_start" entry to move
     * time forward.
     */
    private val prefs get() = app.getSharedPreferences("sp_aframe_options", Context.MODE_PRIVATE)

    @Before
    fun returningUser() {
        // Cleared before app.onCreate below, so that call sees the flag unset.
        AdSdkManager.initialized = false
        FakeMediaStore.install()
        // commit writes synchronously, so the onCreate on the next line already reads the stored
        // consent.
        prefs.edit().putBoolean("USER_AGREE_PRIVACY", true).commit()
        app.onCreate()
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_VIDEO)
    }

    /**
     * Advances the paused main looper's clock by ms and runs every task that falls due; 100 ms by
     * default.
     */
    private fun idle(ms: Long = 100) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /**
     * The shown destination is the last fragment in the nav host's child manager.
     */
    private fun screen(activity: MainActivity): Fragment {
        val host = activity.supportFragmentManager.findFragmentById(R.id.fragment_container) as NavHostFragment
        return host.childFragmentManager.fragments.last()
    }

    /** Starts the app and returns the main screen, past the splash ad when one shows. */
    private var controller: ActivityController<MainActivity>? = null

    private fun start(): Pair<MainActivity, Boolean> {
        // Kept in a field so a test can drive the lifecycle further (pause, stop, destroy) after
        // start() returns.
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller!!.get()
        // The splash is sampled after 1000 ms of looper time, once it has had time to show an ad
        // or not.
        idle(1000)
        // False when the splash is already gone or its ad container is not visible.
        val splashAd = (screen(activity) as? SplashFragment)
            ?.let { SplashBinding.bind(it.requireView()).adContainer.visibility == View.VISIBLE } ?: false
        // Up to 50 rounds, each sleeping 10 ms of real time for work on other threads and idling
        // 100 ms; once MainFragment shows, the rounds do nothing.
        repeat(50) { if (screen(activity) !is MainFragment) { Thread.sleep(10); idle() } }
        idle(500)
        return activity to splashAd
    }

    @Test
    fun theBannerShowsAndItsCloseHidesIt() {
        val (activity, _) = start()
        val binding = MainBinding.bind(screen(activity).requireView())
        assertEquals(View.VISIBLE, binding.adListBottomContainer.visibility)
        // Exactly one ad view is added into the container.
        assertEquals(1, binding.adListBottomContainer.childCount)
        binding.adClose.performClick()
        assertEquals(View.GONE, binding.adListBottomContainer.visibility)
        assertEquals(View.GONE, binding.adClose.visibility)

        // Leaving the app releases the held ad.
        val held = activity.getViewModel().mainBannerFlow
        assertTrue(held.value.ad != null)
        // Destroying the activity must empty the flow the view model holds.
        controller!!.pause().stop().destroy()
        assertTrue(held.value.ad == null)
    }

    @Test
    fun theRewardSwitchesAdsOffForADay() {
        val (activity, splashAd) = start()
        // No cool-down is stored yet, so this first start shows a splash ad.
        assertTrue(splashAd)
        val binding = MainBinding.bind(screen(activity).requireView())
        binding.ivNoAd.performClick()
        idle()
        // button1 is the positive button of the last dialog still showing, the confirmation that
        // the no-ads tap opens.
        ShadowDialog.getShownDialogs().last { it.isShowing }.findViewById<View>(android.R.id.button1).performClick()
        idle()
        val content = activity.findViewById<ViewGroup>(android.R.id.content)
        // The content view's last child is the one clicked here; the reward appears only after
        // this click.
        content.getChildAt(content.childCount - 1).performClick() // the reward video's placeholder closes
        idle()
        assertEquals(app.getString(R.string.no_ad_video_success), ShadowToast.getTextOfLatestToast())
        assertEquals(View.GONE, binding.adListBottomContainer.visibility)

        // The next start within the day: no splash ad and no banner.
        val (again, splashAgain) = start()
        assertFalse(splashAgain)
        assertEquals(0, MainBinding.bind(screen(again).requireView()).adListBottomContainer.childCount)

        // A day later the ads come back.
        prefs.edit().putLong("cool_down_start", System.currentTimeMillis() - 25L * 3600 * 1000).commit()
        assertTrue(start().second)
    }

    @Test
    fun offlineTheRewardVideoFailsAndStartsNoCoolDown() {
        val (activity, _) = start()
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        // With no default network and no networks at all, the reward video's load fails.
        shadowOf(connectivity).setDefaultNetworkActive(false)
        shadowOf(connectivity).clearAllNetworks()
        MainBinding.bind(screen(activity).requireView()).ivNoAd.performClick()
        idle()
        ShadowDialog.getShownDialogs().last { it.isShowing }.findViewById<View>(android.R.id.button1).performClick()
        idle()
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("激励广告加载错误"))
        // A failed load must leave no cool-down behind.
        assertFalse(CoolDownManager.from(app).isCoolingDown())
    }

    @Test
    fun theTopAdLoadsShowsAndCloses() {
        val (activity, _) = start()
        val top = TopAdDialogFragment.newInstance()
        top.show(activity.supportFragmentManager, "ShowTopAdDialog")
        // 20 rounds of 10 ms sleep plus 100 ms idle give the ad load time to finish.
        repeat(20) { Thread.sleep(10); idle() }
        // No ad was held: one is loaded into the view model, where the player's banner finds it too.
        assertTrue(activity.getViewModel().topAdFlow.value.ad != null)
        val container = top.requireView().findViewById<ViewGroup>(R.id.fl_ad_item_container)
        assertEquals(View.VISIBLE, container.visibility)
        assertEquals(1, container.childCount)
        top.requireView().findViewById<View>(R.id.ad_close_top).performClick()
        idle()
        // Closing either removes the dialog or hides it.
        assertTrue(top.dialog == null || !top.dialog!!.isShowing)
    }
}
