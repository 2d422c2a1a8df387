/*
 * Launches MainActivity with different intents against a fresh FakeMediaStore and a returning
 * user. Each test reads the nav controller's destination and the view model's flows. A viewed
 * video opens the player, while a shared one waits for a confirmation dialog. A non-video type
 * stays on the main screen. The volume key or a music-stream volume broadcast sets
 * placeholderFlow.
 */
package cn.calmebex.aFrame

import ads.AdSdkManager
import ads.CoolDownManager
import android.Manifest
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.net.Uri
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.navigation.Navigation
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
import java.time.Duration

/** Jobs 5 and 6: a video from another app, and the volume keys. */
@RunWith(RobolectricTestRunner::class)
class IntentTest {
    private val app get() = RuntimeEnvironment.getApplication() as MainApplication
    private val video = Uri.parse("content://media/external/video/media/7")
    private lateinit var store: FakeMediaStore

    @Before
    fun returningUser() {
        // The flag is reset before app.onCreate, so each test's application start sees the ad SDK
        // as not yet initialized.
        AdSdkManager.initialized = false
        store = FakeMediaStore.install()
        app.getSharedPreferences("sp_aframe_options", Context.MODE_PRIVATE).edit()
            .putBoolean("USER_AGREE_PRIVACY", true).commit()
        app.onCreate()
        // Consent, the video permission and a started cool-down are all in place before any
        // launch.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_VIDEO)
        CoolDownManager.from(app).startCoolDown()
    }

    private fun idle(ms: Long = 200) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun launch(intent: Intent): MainActivity {
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        // Ten rounds of a short sleep followed by a 200 ms idle give background work time to post
        // back, and the main looper time to run it.
        repeat(10) { Thread.sleep(10); idle() }
        return activity
    }

    private fun destination(activity: MainActivity) =
        Navigation.findNavController(activity, R.id.fragment_container).currentDestination!!.id

    @Test
    fun aViewedVideoOpensInThePlayer() {
        // The main screen's first album load ends behind the player, with the play tips on: an
        // exception there reaches the main thread's handler, which on a phone ends the app.
        store.addVideo("a.mp4", dateModified = 1L)
        val main = Thread.currentThread()
        val handler = main.uncaughtExceptionHandler
        val crashes = mutableListOf<Throwable>()
        // Exceptions reaching the main thread's handler are collected in crashes and asserted
        // empty; the finally block restores the previous handler for later tests.
        main.setUncaughtExceptionHandler { _, e -> crashes += e }
        try {
            val activity = launch(Intent(Intent.ACTION_VIEW).setDataAndType(video, "video/mp4"))
            assertEquals(R.id.playVideoFragment, destination(activity))
            assertEquals(video, activity.getViewModel().localVideoFlow.value.uri)
            assertEquals(emptyList<Throwable>(), crashes)
        } finally {
            main.uncaughtExceptionHandler = handler
        }
    }

    @Test
    fun aSharedVideoAsksFirstThenOpens() {
        val activity = launch(Intent(Intent.ACTION_SEND).setType("video/mp4").putExtra(Intent.EXTRA_STREAM, video))
        assertEquals(R.id.MainFragment, destination(activity))
        // last picks the most recent dialog titled receive_video_tips_title and skips any other
        // dialogs shown at start.
        val ask = ShadowDialog.getShownDialogs().last {
            it.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)?.text?.toString() ==
                app.getString(R.string.receive_video_tips_title)
        }
        // button1 is the dialog's positive button, and the destination changes to the player only
        // after it is pressed.
        ask.findViewById<View>(android.R.id.button1).performClick()
        idle()
        assertEquals(R.id.playVideoFragment, destination(activity))
        assertEquals(video, activity.getViewModel().localVideoFlow.value.uri)
    }

    @Test
    fun anotherTypeChangesNothing() {
        val activity = launch(Intent(Intent.ACTION_VIEW).setDataAndType(video, "image/png"))
        assertEquals(R.id.MainFragment, destination(activity))
        // receivedVideoFlow's first stays null, showing that the image/png intent was not taken as
        // a video.
        assertNull(activity.getViewModel().receivedVideoFlow.value.first)
    }

    @Test
    fun volumeKeysAndBroadcastShowThePlaceholder() {
        val activity = launch(Intent(Intent.ACTION_MAIN))
        val placeholder = activity.getViewModel().placeholderFlow
        // onKeyDown returns false for the volume key, which leaves the key to the system, but it
        // still sets placeholderFlow.
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)))
        assertTrue(placeholder.value)
        placeholder.value = false
        // A ring-stream change leaves the placeholder false; only STREAM_MUSIC sets it again.
        app.sendBroadcast(Intent("android.media.VOLUME_CHANGED_ACTION")
            .putExtra("android.media.EXTRA_VOLUME_STREAM_TYPE", AudioManager.STREAM_RING))
        idle()
        assertFalse(placeholder.value)
        app.sendBroadcast(Intent("android.media.VOLUME_CHANGED_ACTION")
            .putExtra("android.media.EXTRA_VOLUME_STREAM_TYPE", AudioManager.STREAM_MUSIC))
        idle()
        assertTrue(placeholder.value)
    }
}
