package cn.calmebex.aFrame

import ads.AdSdkManager
import android.content.Context
import android.os.Looper
import androidx.fragment.app.Fragment
import androidx.navigation.Navigation
import androidx.navigation.fragment.NavHostFragment
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Test helpers: a returning user (consent stored) gets to a screen through the NavController.
 * The splash waits for media access, so it does not move on by itself; the permission is granted
 * once it shows.
 */
object Screens {
    val app get() = RuntimeEnvironment.getApplication() as MainApplication

    fun launchWithConsent(): MainActivity {
        AdSdkManager.initialized = false
        app.getSharedPreferences("sp_aframe_options", Context.MODE_PRIVATE).edit()
            .putBoolean("USER_AGREE_PRIVACY", true).commit()
        app.onCreate() // a new process start reads the stored consent
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        shadowOf(app).grantPermissions(*util.Logger.videoMediaPermissions())
        return activity
    }

    fun navigate(activity: MainActivity, vararg destinations: Int) {
        destinations.forEach { Navigation.findNavController(activity, R.id.fragment_container).navigate(it) }
        idle()
    }

    fun currentDestination(activity: MainActivity) =
        Navigation.findNavController(activity, R.id.fragment_container).currentDestination!!.id

    inline fun <reified F : Fragment> screen(activity: MainActivity): F {
        val host = activity.supportFragmentManager.findFragmentById(R.id.fragment_container) as NavHostFragment
        return host.childFragmentManager.primaryNavigationFragment as F
    }

    fun idle(ms: Long = 300) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** DataStore reads and writes run on its own threads: idle the main Looper until [done]. */
    fun waitFor(done: () -> Boolean) {
        repeat(100) {
            idle(50)
            if (done()) return
            Thread.sleep(20)
        }
        throw AssertionError("timed out")
    }
}
