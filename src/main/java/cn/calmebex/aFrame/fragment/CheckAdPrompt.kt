package cn.calmebex.aFrame.fragment

import kotlinx.coroutines.CoroutineScope
import cn.calmebex.aFrame.MainApplication
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.drop
import ads.AdSdkManager

/**
 * 广告提示检查

 */
object CheckAdPrompt {
    /**
     * Collection starts only when both the app and the ad SDK are ready, and then it suspends for
     * as long as it runs. The stored flag shows the note until its OK clears it.
     */
    suspend fun runCoroutine(scope: CoroutineScope, fragment: MainFragment) {
        if (MainApplication.isReady()) {
            if (AdSdkManager.isSdkReady()) {

                // 广告提示
                // distinctUntilChanged: the DataStore emits on a change of any setting, which
                // would show the note once more each time.
                fragment.viewModel.showAdNoteFlow.distinctUntilChanged().collectLatest { showNote ->
                    ShowAdNoteDialog.runCoroutine(showNote, fragment)
                }
            }
        }
    }
}
