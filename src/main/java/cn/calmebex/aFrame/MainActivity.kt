/*
 * Hosts the main screen: it inflates the layout, starts the ad SDK with a callback that marks the
 * application ready, and passes incoming video intents to the view model as a Uri paired with a
 * Boolean. Volume changes, from the volume keys or from a volume-changed broadcast on the system
 * or music stream, make the view model show its placeholder. If privacy agreement was stored, each
 * creation writes the process-start count plus one to shared preferences. The receiver is
 * registered in onCreate and removed in onDestroy, and ads are released there only if the SDK
 * reports itself started.
 */
package cn.calmebex.aFrame

import ads.AdSdkManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioManager
import android.net.Uri
import android.os.Bundle
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import androidx.activity.viewModels
import androidx.core.content.IntentCompat
import androidx.lifecycle.lifecycleScope
import app.binding.ActivityMainBinding
import app.recommendation.PromotedAppRepository
import app.video.player.BaseActivity
import kotlinx.coroutines.launch

class MainActivity : BaseActivity() {

    private val viewModel by viewModels<MainViewModel>()
    private val loader by lazy { PromotedAppRepository(this) }
    private var volumeReceiver: BroadcastReceiver? = null

    /**
     * Only the system and music streams count; any other stream, including the -1 fallback used
     * when the broadcast lacks the stream extra, is ignored.
     */
    private val Int.shouldShowPlaceholder: Boolean
        get() = this == AudioManager.STREAM_SYSTEM || this == AudioManager.STREAM_MUSIC

    private lateinit var binding: ActivityMainBinding
    private lateinit var audioManager: AudioManager

    private fun handleIntent(intent: Intent) {
        when (intent.action) {
            Intent.ACTION_VIEW -> {
                // A missing MIME type makes the safe call yield null, which is not true, so the
                // intent is ignored just like a non-video type.
                if (intent.type?.startsWith("video/") != true) return

                val videoUri = intent.data ?: return
                // View intents pass false as the pair's second value, while shared streams in
                // handleStreamExtra pass true.
                getViewModel().setUri(videoUri to false)
            }

            Intent.ACTION_SEND -> {
                if (intent.type?.startsWith("video/") == true) {
                    // handleStreamExtra reads EXTRA_STREAM from the activity's current intent
                    // rather than this parameter, which is why onNewIntent calls setIntent before
                    // handleIntent.
                    handleStreamExtra()
                }
            }

            Intent.ACTION_MAIN -> {
                // Just launch app
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        active = true

        // The callback only sets MainApplication.isInitialized, whereas onDestroy asks
        // AdSdkManager.isInitialized().
        AdSdkManager.startSdk {
            onAppReady()
        }

        audioManager = getSystemService(AUDIO_SERVICE) as AudioManager
        registerVolumeReceiver()

        handleIntent(intent)

        // The flag was loaded from preferences in MainApplication.onCreate; without agreement the
        // count is neither incremented nor saved.
        if(MainApplication.getAgreedPrivacyValue()) {  //Process startCount
            lifecycleScope.launch {
                // storedCount is the count loaded from preferences when the process started.
                val storedCount = MainApplication.getStartCountValue()
                var newCount = storedCount + 1L
                // Once the incremented value comes within 100 of Long.MAX_VALUE the count
                // restarts: a stored Long.MAX_VALUE - 100 gives Long.MAX_VALUE - 99, which exceeds
                // the limit and becomes 1.
                if (newCount > (Long.MAX_VALUE - 100L)) newCount = 1L
                // Only preferences are written; MainApplication's in-memory start count keeps the
                // value read at process start.
                saveStartCountOf(this@MainActivity, newCount)
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.menu_main, menu)
        return true
    }

    /**
     * Java callers see this method as activityViewModel.
     */
    @JvmName("activityViewModel")
    fun getViewModel() = viewModel

    // Callback run once the ad SDK has started
    private fun onAppReady(){
        MainApplication.isInitialized = true
    }

    private fun registerVolumeReceiver() {
        volumeReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                intent ?: return
                when (intent.action) {
                    "android.media.VOLUME_CHANGED_ACTION" -> {
                        val streamType = intent.getIntExtra("android.media.EXTRA_VOLUME_STREAM_TYPE", -1)
                        if (streamType.shouldShowPlaceholder)
                            getViewModelOf(this@MainActivity).showPlaceholder()
                    }
                }
            }
        }
        val intentFilter = IntentFilter()
        intentFilter.addAction("android.media.VOLUME_CHANGED_ACTION")
        registerReceiver(volumeReceiver, intentFilter)
    }

    private fun unregisterVolumeReceiver(){
        volumeReceiver?.let {
            unregisterReceiver(it)
        }
    }

    private fun handleStreamExtra() {
        IntentCompat.getParcelableExtra(intent, Intent.EXTRA_STREAM, Uri::class.java)
            ?.let { uri ->
                getViewModel().setUri(uri to true)
            }
    }

    override fun onDestroy() {
        // When the SDK is not started, ads are not released and the view model is not paused; only
        // the receiver is removed.
        if(AdSdkManager.isInitialized()) {
            getViewModel().releaseAllAds()
            getViewModel().onPause()
        }
        unregisterVolumeReceiver()
        super.onDestroy()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return when (keyCode) {
            KeyEvent.KEYCODE_VOLUME_DOWN, KeyEvent.KEYCODE_VOLUME_UP -> {
                getViewModel().showPlaceholder()
                // Returning false reports the key as unhandled, so the placeholder is shown
                // without consuming the volume key.
                return false
            }

            else -> super.onKeyDown(keyCode, event)
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // handleStreamExtra reads the activity's intent: make it this one.
        setIntent(intent)
        handleIntent(intent)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.

        when (item.itemId) {
            // The about item is consumed without any further action.
            R.id.action_about -> return true
            else -> return super.onOptionsItemSelected(item)
        }
    }

    override fun onRestart() {
        super.onRestart()
        // The shared flag is set again each time the activity comes back from stopped, re-arming
        // it after it was cleared.
        active = true
    }

    override fun onStart() {
        super.onStart()
    }

    private fun saveStartCount(value: Long) {
        val sharedPrefs = getSharedPreferences("sp_aframe_options", Context.MODE_PRIVATE)
        val editor = sharedPrefs.edit()
        editor.putLong("APP_START_COUNT", value)
        // apply updates the in-memory preferences at once and writes to disk asynchronously,
        // reporting no failure.
        editor.apply()
    }

    companion object {

        var limit: Int = 100
        var items: List<Any> = listOf()

        // Set on creation and restart; the main screen clears it after its first album load.
        var isActive: Boolean
            get() = active
            set(value) {
                active = value
            }

        // Private state
        private var active: Boolean = true

        fun getViewModelOf(activity: MainActivity): MainViewModel {
            return activity.getViewModel()
        }

        /**
         * Lets the coroutine in onCreate reach the private saveStartCount through the activity
         * instance.
         */
        fun saveStartCountOf(activity: MainActivity, value: Long) {
            activity.saveStartCount(value)
        }

    }
}
