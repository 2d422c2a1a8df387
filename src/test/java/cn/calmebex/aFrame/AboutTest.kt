package cn.calmebex.aFrame

import app.ads.dialog.WebPageDialogFragment
import cn.calmebex.aFrame.Screens.idle
import cn.calmebex.aFrame.fragment.AboutFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** Job 20: the policy pages, feedback and web site with no app to open them, back. */
@RunWith(RobolectricTestRunner::class)
class AboutTest {
    @Test
    fun rowsOpenTheirPagesOrToastAndBackGoesUp() {
        val activity = Screens.launchWithConsent()
        Screens.navigate(activity, R.id.optionsFragment, R.id.aboutFragment)
        val about = Screens.screen<AboutFragment>(activity)
        val pages = mapOf(about.binding.tvAboutPrivacyPolicy to WebPageDialogFragment.SHOW_PRIVACY,
            about.binding.tvAboutUserAgreement to WebPageDialogFragment.SHOW_AGREEMENT)
        for ((row, page) in pages) {
            row.performClick()
            idle()
            val shown = about.childFragmentManager
                .findFragmentByTag(WebPageDialogFragment.TAG_POLICY_VIEW_DLG) as WebPageDialogFragment
            assertEquals(page, shown.requireArguments().getInt("show_content_type"))
            shown.dismissNow()
        }

        about.binding.tvAboutFeedback.performClick()
        assertEquals("没有发邮件软件", ShadowToast.getTextOfLatestToast())
        about.binding.tvAboutWebsite.performClick()
        assertEquals("No browser app found", ShadowToast.getTextOfLatestToast())

        about.binding.ivAboutBack.performClick()
        idle()
        assertEquals(R.id.optionsFragment, Screens.currentDestination(activity))
    }
}
