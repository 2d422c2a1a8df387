/*
 * Drives MainActivity from a cold launch through the privacy consent flow. A fresh install shows
 * the consent dialog inside the splash fragment and leaves the ad SDK uninitialized. Agreeing
 * stores USER_AGREE_PRIVACY and reveals the media-permission step, and declining finishes the
 * activity. Consent stored before app.onCreate initializes the SDK, skips the dialog and
 * increments APP_START_COUNT. Each test first clears AdSdkManager.initialized so it starts as a
 * new process would.
 */
package cn.calmebex.aFrame

import ads.AdSdkManager
import android.content.Context
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import app.ads.dialog.PrivacyDialogFragment
import app.ads.dialog.WebPageDialogFragment
import app.binding.PrivacyPolicyTipsBinding
import app.binding.SplashBinding
import cn.calmebex.aFrame.fragment.MainFragment
import cn.calmebex.aFrame.fragment.SplashFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
import org.robolectric.android.controller.ActivityController
import java.time.Duration

/** Jobs 1 and 2: the launch, the consent dialog and its links. */
@RunWith(RobolectricTestRunner::class)
class StartTest {
    private val app get() = RuntimeEnvironment.getApplication() as MainApplication
    private val prefs get() = app.getSharedPreferences("sp_aframe_options", Context.MODE_PRIVATE)

    @Before
    fun freshProcess() {
        AdSdkManager.initialized = false
    }

    private fun launch(): ActivityController<MainActivity> {
        // setup runs create, start and resume; the idle then runs the posted work that shows the
        // dialog.
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        idle()
        return controller
    }

    /**
     * idleFor advances the main looper's clock, so delayed posts within the window also run.
     */
    private fun idle(ms: Long = 500) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun splash(activity: MainActivity): SplashFragment {
        val host = activity.supportFragmentManager.findFragmentById(R.id.fragment_container) as NavHostFragment
        // single() throws if there is no splash fragment or more than one.
        return host.childFragmentManager.fragments.filterIsInstance<SplashFragment>().single()
    }

    /**
     * The dialog lives in the splash's child manager. The cast to a nullable type gives null once
     * the dialog is dismissed, and the agree and stored-consent tests rely on that.
     */
    private fun consentDialog(activity: MainActivity) = splash(activity).childFragmentManager
        .findFragmentByTag(PrivacyDialogFragment.TAG_PRIVACY_DLG) as PrivacyDialogFragment?

    private fun consentBinding(dialog: Fragment) = PrivacyPolicyTipsBinding.bind(dialog.requireView())

    @Test
    fun freshInstallShowsConsentAndInitsNoAdSdk() {
        val activity = launch().get()
        assertTrue(consentDialog(activity)!!.dialog!!.isShowing)
        assertFalse(AdSdkManager.isInitialized())
        // The start count is not written before consent.
        assertFalse(prefs.contains("APP_START_COUNT"))
    }

    @Test
    fun agreeingStoresConsentAndShowsThePermissionStep() {
        val controller = launch()
        val activity = controller.get()
        consentBinding(consentDialog(activity)!!).btnPpTipsOk.performClick()
        idle()
        assertTrue(prefs.getBoolean("USER_AGREE_PRIVACY", false))
        // After agreeing, the dialog is removed from the splash's child manager.
        assertNull(consentDialog(activity))
        val splash = SplashBinding.bind(splash(activity).requireView())
        assertEquals(View.VISIBLE, splash.btnOpenMedia.visibility)
        assertEquals(View.VISIBLE, splash.tvTipsVideoPermission.visibility)
        // The SDK waits for the next process start.
        assertFalse(AdSdkManager.isInitialized())
        // Home and back without granting: the permission step stays.
        controller.pause().stop().restart().start().resume()
        // After the simulated trip home and back, the permission button must still be visible.
        idle()
        assertEquals(View.VISIBLE, SplashBinding.bind(splash(activity).requireView()).btnOpenMedia.visibility)
    }

    @Test
    fun permissionGrantedAfterARotationClosesTheTipAndOpensTheMainScreen() {
        val controller = launch()
        consentBinding(consentDialog(controller.get())!!).btnPpTipsOk.performClick()
        idle()
        SplashBinding.bind(splash(controller.get()).requireView()).btnOpenMedia.performClick()
        idle()
        // The request is taken from the activity that made it, before recreate replaces that
        // instance.
        val request = shadowOf(controller.get()).lastRequestedPermission
        controller.recreate()
        idle()
        val activity = controller.get()
        shadowOf(app).grantPermissions(*request.requestedPermissions)
        // IntArray(n) is all zeros, and zero is PackageManager.PERMISSION_GRANTED, so every
        // requested permission reads as granted.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size))
        idle()
        val host = activity.supportFragmentManager.findFragmentById(R.id.fragment_container) as NavHostFragment
        assertTrue(host.childFragmentManager.primaryNavigationFragment is MainFragment)
        // No fragment still holds the ShowTipsOnTopDlg tip.
        assertTrue(host.childFragmentManager.fragments.none { it.childFragmentManager.findFragmentByTag("ShowTipsOnTopDlg") != null })
    }

    @Test
    fun decliningFinishesTheActivity() {
        val activity = launch().get()
        consentBinding(consentDialog(activity)!!).tvPpTipsCancel.performClick()
        idle()
        assertTrue(activity.isFinishing)
        assertFalse(prefs.getBoolean("USER_AGREE_PRIVACY", false))
    }

    @Test
    fun storedConsentInitsTheAdSdkSkipsTheDialogAndCountsTheStart() {
        // The stored count is 41, so one launch must leave 42.
        prefs.edit().putBoolean("USER_AGREE_PRIVACY", true).putLong("APP_START_COUNT", 41).commit()
        app.onCreate() // a new process start reads the stored values
        assertTrue(AdSdkManager.isInitialized())
        val activity = launch().get()
        assertNull(consentDialog(activity))
        assertEquals(42L, prefs.getLong("APP_START_COUNT", 0))
    }

    @Test
    fun consentTextLinksOpenTheirPages() {
        val activity = launch().get()
        val dialog = consentDialog(activity)!!
        val text = consentBinding(dialog).tvPpTipsContent.text as Spanned
        val expected = mapOf("隐私政策" to WebPageDialogFragment.SHOW_PRIVACY,
            "服务协议" to WebPageDialogFragment.SHOW_AGREEMENT)
        // For each phrase, the span covering its first character must be the only ClickableSpan
        // there.
        for ((words, page) in expected) {
            val at = text.indexOf(words)
            text.getSpans(at, at + 1, ClickableSpan::class.java).single().onClick(View(activity))
            idle()
            val shown = dialog.childFragmentManager
                .findFragmentByTag(WebPageDialogFragment.TAG_POLICY_VIEW_DLG) as WebPageDialogFragment
            assertEquals(page, shown.requireArguments().getInt("show_content_type"))
            assertNotNull(shown.dialog)
            // dismissNow removes the page at once, so the next lookup by the same tag finds the
            // new one.
            shown.dismissNow()
        }
    }
}
