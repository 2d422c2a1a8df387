/*
 * Chooses at start-up between showing the version 34 changelog and running CheckAdPrompt, based on
 * the version number that the caller passes in as already shown.
 */
package cn.calmebex.aFrame.fragment

import androidx.lifecycle.lifecycleScope
import app.ads.dialog.ChangelogDialog
import cn.calmebex.aFrame.R
import kotlinx.coroutines.launch

class VersionLogDialogAction(private val fragment: MainFragment) {
    // Shows the changelog once for version 34, otherwise runs the regular start-up prompt
    suspend operator fun invoke(shownVersion: Int) {
        if (shownVersion != 34) {
            // The tag lookup stops a second changelog dialog from being added while one is still
            // attached.
            if (fragment.childFragmentManager.findFragmentByTag("update_log_dialog_tag") == null) {
                ChangelogDialog.createInstance(R.string.version_log_34)
                    .show(
                        fragment.childFragmentManager,
                        "update_log_dialog_tag"
                    )
            }

            // The version is stored even when a dialog was already found, so a later call made
            // with 34 goes to CheckAdPrompt.
            fragment.viewModel.setVersionLogShown(34)
        } else {
            // This launches a new coroutine, so invoke returns without waiting for CheckAdPrompt
            // to finish.
            fragment.lifecycleScope.launch {
                CheckAdPrompt.runCoroutine(this, fragment)
            }
        }
    }
}
