package cn.calmebex.aFrame

import ads.AdSdkManager
import app.video.player.BaseApplication
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob

class MainApplication : BaseApplication() {
    /**
     * SupervisorJob keeps one failing child from cancelling the other coroutines in this scope.
     */
    private val appScope = CoroutineScope(SupervisorJob())

    companion object {

        fun getAgreedPrivacyValue() = agreedPrivacy
        fun setAgreedPrivacyValue(value: Boolean) {
            agreedPrivacy = value
        }

        fun isInitializedValue() = initialized
        fun setInitializedValue(value: Boolean) {
            initialized = value
        }

        fun getStartCountValue() = startCount
        fun setStartCountValue(value: Long) {
            startCount = value
        }

        private var agreedPrivacy: Boolean = false

        private var initialized: Boolean = false

        // Read once in onCreate; later writes go only to preferences.
        private var startCount:Long = 0
    }

    private fun readAgreedPrivacy(): Boolean {
        val sharedPref = getSharedPreferences("sp_aframe_options", MODE_PRIVATE)
        return sharedPref.getBoolean("USER_AGREE_PRIVACY", false)
    }

    private fun readStartCount(): Long {
        val sharedPref = getSharedPreferences("sp_aframe_options", MODE_PRIVATE)
        return sharedPref.getLong("APP_START_COUNT", 0)
    }

    override fun onCreate() {
        super.onCreate()
        // The initialized flag is reset on every process start.
        initialized = false
        agreedPrivacy = readAgreedPrivacy()
        startCount = readStartCount()
        // The ad SDK is initialized only if stored privacy consent exists; without it, no init
        // call is made here.
        if (agreedPrivacy)
            AdSdkManager.init(this)
    }

    override fun onTerminate() {
        super.onTerminate()
    }

}
