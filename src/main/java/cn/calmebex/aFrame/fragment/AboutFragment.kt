/*
 * Builds the About screen: it shows a version label and the app name, then attaches each row's
 * click to an action. Those actions are navigating up, opening the agreement, privacy or
 * promoted-apps dialog as a child fragment, composing a feedback mail, or opening the website. The
 * click handlers live in the companion object and get the fragment as an argument. They act only
 * through its members, such as childFragmentManager, sendFeedbackEmail and onBackPressed. Each
 * dialog is shown only when the child manager holds no fragment under its tag.
 */
package cn.calmebex.aFrame.fragment

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.navigation.fragment.findNavController
import app.ui.ViewBindingFragment
import cn.calmebex.aFrame.R
import app.ads.dialog.WebPageDialogFragment
import layout.AboutBinding
import app.recommendation.PromotedAppsDialog

class AboutFragment : ViewBindingFragment<AboutBinding>() {

    override fun createBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): AboutBinding {
        // Passing false leaves attaching to the fragment's container; true would add the view a
        // second time.
        return AboutBinding.inflate(inflater, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The version text is a fixed string here, not read from the package.
        val appVersion = "v 2.6.5"
        binding.tvAboutVersion.text = appVersion
        // 设置应用名称
        binding.tvAboutAppName.text = getString(R.string.app_name)
        // Each listener hands the fragment and the clicked view to a companion handler. The
        // handlers use only the fragment.
        binding.ivAboutBack.setOnClickListener { handleBackClick(this, it) }
        binding.tvAboutUserAgreement.setOnClickListener { showUserAgreement(this, it) }
        binding.tvAboutPrivacyPolicy.setOnClickListener { showPrivacyPolicy(this, it) }
        binding.tvAboutOtherApps.setOnClickListener { showAppRecommendation(this, it) }
        binding.tvAboutFeedback.setOnClickListener { handleFeedbackClick(this, it) }
        binding.tvAboutWebsite.setOnClickListener { openWebsite(this, it) }
    }

    fun sendFeedbackEmail() {
        // Subject, body and recipient all travel as query parameters of a mailto URI with an empty
        // address part.
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data =
            Uri.parse("mailto:?subject=一帧播放器，使用反馈&body=请输入要反馈的内容...&to=feedback@player.example")

        try {
            // The chooser opens even when no app takes mailto, so a device with no mail app is
            // found through resolveActivity and, like a thrown ActivityNotFoundException, gets
            // a toast instead.
            if (intent.resolveActivity(requireActivity().packageManager) == null) throw ActivityNotFoundException()
            startActivity(Intent.createChooser(intent, "发邮件"))
        } catch (ex: ActivityNotFoundException) {
            Toast.makeText(requireContext(), "没有发邮件软件", Toast.LENGTH_SHORT).show()
        }
    }


    companion object {
        private fun handleBackClick(fragment: AboutFragment, view: View) {
            fragment.onBackPressed()
        }

        private fun showUserAgreement(fragment: AboutFragment, view: View) {
            // A dialog opens only when the child manager holds nothing under this tag.
            if (fragment.childFragmentManager.findFragmentByTag("show_privacy_policy_view_dlg") == null)
                WebPageDialogFragment.newInstance(WebPageDialogFragment.SHOW_AGREEMENT)
                    .show(fragment.childFragmentManager, "show_privacy_policy_view_dlg")
        }

        private fun showPrivacyPolicy(fragment: AboutFragment, view: View) {
            // This uses the same tag as the user agreement dialog, so while either page dialog is
            // open, neither button opens another.
            if (fragment.childFragmentManager.findFragmentByTag("show_privacy_policy_view_dlg") == null)
                WebPageDialogFragment.newInstance(WebPageDialogFragment.SHOW_PRIVACY)
                    .show(fragment.childFragmentManager, "show_privacy_policy_view_dlg")
        }

        private fun showAppRecommendation(fragment: AboutFragment, view: View) {
            // This tag is separate from the page dialogs' tag, so the promoted-apps sheet can open
            // while a page dialog is up.
            if (fragment.childFragmentManager.findFragmentByTag("AppRecommendationBottomSheet_TAG") == null)
                PromotedAppsDialog.create()
                    .show(fragment.childFragmentManager, "AppRecommendationBottomSheet_TAG")
        }

        private fun handleFeedbackClick(fragment: AboutFragment, view: View) {
            // This delegates to the member, which needs the fragment's activity and context for
            // resolving and the toast.
            fragment.sendFeedbackEmail()
        }

        private fun openWebsite(fragment: AboutFragment, view: View) {
            try {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://www.appmaker.example"))
                // With no app that can view the URL, a toast appears instead of a failed start.
                if (intent.resolveActivity(fragment.requireActivity().packageManager) != null) {
                    fragment.startActivity(intent)
                } else {
                    Toast.makeText(fragment.requireContext(), "No browser app found", Toast.LENGTH_SHORT)
                        .show()
                }
            } catch (e: Exception) {
                Toast.makeText(fragment.requireContext(), "Error: ${e.message}", Toast.LENGTH_SHORT)
                    .show()
            }
        }
    }

    override fun onBackPressed() {
        // Used by the back arrow; when there is nothing to navigate up to, navigateUp returns
        // false and the ignored result leaves the screen as it is.
        findNavController().navigateUp()
    }
}
