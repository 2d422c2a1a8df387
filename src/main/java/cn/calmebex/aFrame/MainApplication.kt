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

        // The same values as properties, the form Kotlin callers read and write.
        var agreedPrivacyValue: Boolean
            get() = agreedPrivacy
            set(value) { agreedPrivacy = value }
        var isInitialized: Boolean
            get() = initialized
            set(value) { initialized = value }
        var startCountValue: Long
            get() = startCount
            set(value) { startCount = value }

        /**
         * The privacy level the ad SDK's privacy controller compares with its threshold (200):
         * at exactly the threshold it is offered neither location, app list nor Android ID.
         */
        fun getPrivacyLevel(): Int = AdSdkManager.getThreshold()

        /** True once the ad SDK has started in this process. */
        fun isReady(): Boolean = initialized

        @JvmName("readAgreedPrivacyValue")
        fun getAgreedPrivacyValue() = agreedPrivacy
        @JvmName("writeAgreedPrivacyValue")
        fun setAgreedPrivacyValue(value: Boolean) {
            agreedPrivacy = value
        }

        fun isInitializedValue() = initialized
        fun setInitializedValue(value: Boolean) {
            initialized = value
        }

        @JvmName("readStartCountValue")
        fun getStartCountValue() = startCount
        @JvmName("writeStartCountValue")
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
