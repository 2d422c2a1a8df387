package model

import com.bytedance.sdk.openadsdk.TTNativeExpressAd

/**
 * A loaded express ad with its load time (ms) and its show and click state.
 */
class AdHolder(
    var ad: TTNativeExpressAd? = null,
    var timestamp: Long = 0L,
    var isShown: Boolean = false
) {
    var clicked: Boolean = false

    /** True once the ad is older than 55 minutes. */
    val isExpired: Boolean
        get() = System.currentTimeMillis() - timestamp > EXPIRY_MS

    private companion object {
        const val EXPIRY_MS = 55 * 60 * 1000L
    }
}
