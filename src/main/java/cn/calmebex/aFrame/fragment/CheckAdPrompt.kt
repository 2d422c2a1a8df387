package cn.calmebex.aFrame.fragment

import kotlinx.coroutines.CoroutineScope
import cn.calmebex.aFrame.MainApplication
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.drop
import ads.AdSdkManager

/**
 * 广告提示检查

 */
object CheckAdPrompt {
    /**
     * Collection starts only when both the app and the ad SDK are ready, and then it suspends for
     * as long as it runs. drop(1) skips the first value, so the dialog reacts only to later
     * speedLimit changes.
     */
    suspend fun runCoroutine(scope: CoroutineScope, thiz: MainFragment) {
        if (MainApplication.isReady()) {
            if (AdSdkManager.isSdkReady()) {

                // 广告提示
                thiz.playerViewModel.speedLimitFlow.drop(1).collectLatest { speedLimit ->
                    ShowAdNoteDialog.runCoroutine(speedLimit, thiz)
                }
            }
        }
    }
}
