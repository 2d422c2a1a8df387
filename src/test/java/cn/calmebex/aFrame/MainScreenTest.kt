/*
 * Checks the path from the splash screen to the main video grid under Robolectric: paging of the
 * device's videos, pull to refresh, the media permission request and its denial, the splash ad
 * countdown, and the offline warning with back-twice exit. Setup stores privacy consent and reruns
 * onCreate, and each test then picks its permissions and whether the splash cooldown runs before
 * launching MainActivity. The shown screen is the last child of the NavHostFragment, polled while
 * the main Looper idles. The ActivityController is kept in a field so a test can recreate the
 * activity and replay lifecycle steps.
 */
package cn.calmebex.aFrame

import ads.AdSdkManager
import ads.CoolDownManager
import android.Manifest
import android.content.Context
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.binding.MainBinding
import app.binding.SplashBinding
import cn.calmebex.aFrame.fragment.MainFragment
import cn.calmebex.aFrame.fragment.SplashFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** Jobs 3, 4, 7, 8, 15, 16: from the splash screen to the grid of the device's videos. */
@RunWith(RobolectricTestRunner::class)
class MainScreenTest {
    private val app get() = RuntimeEnvironment.getApplication() as MainApplication
    private lateinit var store: FakeMediaStore

    @Before
    fun returningUser() {
        // Reset so onCreate initialises the ad SDK afresh; the splash-ad test checks this with
        // isInitialized.
        AdSdkManager.initialized = false
        store = FakeMediaStore.install()
        // Consent is stored before onCreate, so the start-up sees it already given.
        app.getSharedPreferences("sp_aframe_options", Context.MODE_PRIVATE).edit()
            .putBoolean("USER_AGREE_PRIVACY", true).commit()
        app.onCreate()
    }

    private fun idle(ms: Long = 100) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** Idles the main Looper, with real time for the IO dispatcher, until [done] holds. */
    private fun waitFor(done: () -> Boolean) {
        // At most 500 polls of 20 ms real sleep and 50 ms Looper time each, then one final check.
        repeat(500) { if (done()) return; Thread.sleep(20); idle(50) }
        assertTrue("timed out", done())
    }

    /**
     * Set by launch and kept so a test can recreate the activity or replay its lifecycle.
     */
    private lateinit var controller: ActivityController<MainActivity>

    private fun launch(): MainActivity {
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        // One idle after setup lets the first navigation destination be added.
        idle()
        return controller.get()
    }

    private fun screen(activity: MainActivity): Fragment {
        val host = activity.supportFragmentManager.findFragmentById(R.id.fragment_container) as NavHostFragment
        return host.childFragmentManager.fragments.last()
    }

    private fun grant(vararg permissions: String) = shadowOf(app).grantPermissions(*permissions)

    /** Taps OK on the shown alert with this title. */
    private fun confirm(title: Int) {
        // last throws if no showing alert has that title; button1 is the positive button.
        val dialog = ShadowDialog.getShownDialogs().last {
            it.isShowing && it.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)?.text?.toString() == app.getString(title)
        }
        dialog.findViewById<View>(android.R.id.button1).performClick()
        idle()
    }

    /**
     * Pulls started intents one by one until one opens the app's details settings or none are
     * left.
     */
    private fun startedSettings() = generateSequence { shadowOf(app).nextStartedActivity }
        .any { it.action == android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS }

    private fun mainScreen(activity: MainActivity): MainFragment {
        waitFor { screen(activity) is MainFragment }
        return screen(activity) as MainFragment
    }

    @Test
    fun theGridListsVideosNewestFirstAHundredAtATime() {
        grant(Manifest.permission.READ_MEDIA_VIDEO)
        CoolDownManager.from(app).startCoolDown() // no splash ad: straight on
        // The newest video, and the newer one below, are in no album (a null bucket name).
        for (i in 1..150) store.addVideo("clip$i.mp4", if (i == 150) null else "Camera", 1000L + i, if (i == 150) 0 else 65_000)
        val main = mainScreen(launch())
        val adapter = main.videoAdapter
        // The first page is 100 items, clips 150 down to 51.
        waitFor { adapter.itemCount == 100 }
        assertEquals((150 downTo 51).map { "clip$it.mp4" }, adapter.currentList.map { it.name })
        val list = MainBinding.bind(main.requireView()).videoList
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 720, 1280)
        val first = list.findViewHolderForAdapterPosition(0)!!.itemView
        val second = list.findViewHolderForAdapterPosition(1)!!.itemView
        assertEquals("clip150", first.findViewById<TextView>(R.id.tv_title).text.toString())
        assertEquals(View.GONE, first.findViewById<View>(R.id.tv_duration).visibility)
        // 65 000 ms is 65 s, shown as 01:05; the zero duration above hides its label.
        assertEquals("01:05", second.findViewById<TextView>(R.id.tv_duration).text.toString())
        assertEquals(View.VISIBLE, second.findViewById<View>(R.id.tv_duration).visibility)

        // The end of the list asks for more: a newer video goes in front, the next page behind.
        store.addVideo("new.mp4", bucket = null, dateModified = 5000L)
        // new.mp4, dated 5000, leads and the remaining 50 clips follow, 151 items in all.
        adapter.loadMoreAction!!.invoke()
        waitFor { adapter.itemCount == 151 }
        assertEquals(listOf("new.mp4") + (150 downTo 1).map { "clip$it.mp4" }, adapter.currentList.map { it.name })
    }

    @Test
    fun pullToRefreshReloadsAllVideos() {
        grant(Manifest.permission.READ_MEDIA_VIDEO)
        CoolDownManager.from(app).startCoolDown()
        val gone = store.addVideo("a.mp4", dateModified = 1L)
        store.addVideo("b.mp4", dateModified = 2L)
        val main = mainScreen(launch())
        waitFor { main.videoAdapter.itemCount == 2 }
        // a.mp4 is deleted and c.mp4 added before the refresh, which should drop one and lead with
        // the other.
        app.contentResolver.delete(gone, null, null)
        store.addVideo("c.mp4", dateModified = 3L)
        val refresh = MainBinding.bind(main.requireView()).srlList
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener")
            .apply { isAccessible = true }.get(refresh) as SwipeRefreshLayout.OnRefreshListener
        refresh.isRefreshing = true
        listener.onRefresh()
        // Both the new first item and the stopped spinner are awaited before checking the list.
        waitFor { main.videoAdapter.currentList.firstOrNull()?.name == "c.mp4" && !refresh.isRefreshing }
        assertEquals(listOf("c.mp4", "b.mp4"), main.videoAdapter.currentList.map { it.name })
    }

    @Test
    fun grantingMediaAccessOnTheSplashScreenOpensTheMainScreen() {
        val activity = launch()
        val splash = screen(activity) as SplashFragment
        SplashBinding.bind(splash.requireView()).btnOpenMedia.performClick()
        idle()
        // The request's code and names let the answer be fed back by hand, as no system dialog
        // appears.
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED),
            request.requestedPermissions.toList())
        // Only the user-selected videos: partial access still goes on, and the main screen offers full access.
        grant(Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED)
        // -1 is PERMISSION_DENIED and 0 PERMISSION_GRANTED: full video access denied,
        // user-selected granted.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(-1, 0))
        val main = mainScreen(activity)
        val binding = MainBinding.bind(main.requireView())
        // With partial access, the card offering full access is visible.
        assertEquals(View.VISIBLE, binding.cvTipAllPermission.visibility)
        binding.btnPermissionGrantAll.performClick()
        idle()
        confirm(R.string.grant_permission_title)
        // OK on the grant-permission alert opened the app's settings page.
        assertTrue(startedSettings())

        // Asked again from the main screen, then rotated: the answer finds no shown tip and goes on.
        binding.btnPermissionGrant.performClick()
        idle()
        val again = shadowOf(activity).lastRequestedPermission
        // The activity is rebuilt before the answer to the second request arrives.
        controller.recreate()
        idle()
        grant(Manifest.permission.READ_MEDIA_VIDEO)
        // The answer to the old request code is delivered to the new activity.
        controller.get().onRequestPermissionsResult(again.requestCode, again.requestedPermissions, intArrayOf(0, 0))
        controller.pause().stop().restart().start().resume() // the held answer reaches the new screen
        idle()
        val shown = mainScreen(controller.get())
        // No tip dialog tagged ShowTipsOnTopDlg is left on the new main screen.
        assertEquals(null, shown.childFragmentManager.findFragmentByTag("ShowTipsOnTopDlg"))
    }

    @Test
    fun deniedMediaAccessAsksAgainOrOpensTheSettings() {
        val activity = launch()
        val splash = screen(activity) as SplashFragment
        SplashBinding.bind(splash.requireView()).btnOpenMedia.performClick()
        idle()
        val request = shadowOf(activity).lastRequestedPermission
        // Both permissions denied.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(-1, -1))
        idle()
        // Denial keeps the splash screen.
        assertTrue(screen(activity) is SplashFragment)
        // No rationale left (denied for good): OK opens the app's settings.
        confirm(R.string.grant_permission_title)
        assertTrue(startedSettings())
    }

    @Test
    fun theSplashAdCountsDownThenOpensTheMainScreen() {
        grant(Manifest.permission.READ_MEDIA_VIDEO)
        // The flag reset in setup let onCreate initialise the ad SDK.
        assertTrue(AdSdkManager.isInitialized())
        val activity = launch()
        idle(1000)
        val splash = screen(activity) as SplashFragment
        val binding = SplashBinding.bind(splash.requireView())
        assertEquals(View.VISIBLE, binding.adContainer.visibility)
        // After 1 s the ad container shows and the countdown text is splash_show3.
        assertEquals(app.getString(R.string.splash_show3), binding.splashTips.text.toString())
        idle(2500) // past the 4 s fallback: the shown ad holds the screen until it closes
        // Waits until the main screen follows the ad.
        mainScreen(activity)
    }

    @Test
    fun noNetworkWarnsAndBackTwiceExits() {
        grant(Manifest.permission.READ_MEDIA_VIDEO)
        val connectivity = app.getSystemService(android.net.ConnectivityManager::class.java)
        shadowOf(connectivity).setDefaultNetworkActive(false)
        // No active default network and none listed, so the app sees no connection.
        shadowOf(connectivity).clearAllNetworks()
        val activity = launch()
        // No splash ad can load: the main screen follows at once, well before the 4 s fallback.
        idle(1000)
        assertTrue(screen(activity) is MainFragment)
        // The warning alert is matched by its title text.
        assertTrue(ShadowDialog.getShownDialogs().any {
            it.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)?.text?.toString() == "警告"
        })
        activity.onBackPressedDispatcher.onBackPressed()
        // With no idle between the presses, the first back only toasts tips_exit_app and keeps the
        // activity; the second finishes it.
        assertEquals(app.getString(R.string.tips_exit_app), ShadowToast.getTextOfLatestToast())
        assertTrue(!activity.isFinishing)
        activity.onBackPressedDispatcher.onBackPressed()
        assertTrue(activity.isFinishing)
    }
}
