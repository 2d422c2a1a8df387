/*
 * Opens the promoted-apps bottom sheet after a consented launch and reads the app names from its
 * list rows in order. It then taps the first row and checks that a VIEW intent for that app's
 * market URI was started.
 */
package cn.calmebex.aFrame

import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.recommendation.PromotedAppsDialog
import cn.calmebex.aFrame.Screens.idle
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Jobs 13 and 20 (other apps): the two bundled apps are listed; a tap opens the store page. */
@RunWith(RobolectricTestRunner::class)
class PromotedAppsTest {
    @Test
    fun listsTheTwoAppsAndOpensTheStorePage() {
        val activity = Screens.launchWithConsent()
        PromotedAppsDialog.create().show(activity.supportFragmentManager, "AppRecommendationBottomSheet_TAG")
        idle()
        val dialog = activity.supportFragmentManager.findFragmentByTag("AppRecommendationBottomSheet_TAG") as PromotedAppsDialog
        val list = dialog.requireView().findViewById<RecyclerView>(R.id.recyclerViewApps)
        // findViewHolderForAdapterPosition gives null for a row that was not laid out, so the !!
        // fails the test unless both rows were bound during idle.
        val rows = (0 until list.adapter!!.itemCount).map { list.findViewHolderForAdapterPosition(it)!!.itemView }
        assertEquals(listOf("速记相机", "批量水印Pro"), rows.map { it.findViewById<TextView>(R.id.tv_promoted_app_name).text.toString() })

        // The first row is 速记相机, so its tap should open the quickcam store page.
        rows[0].performClick()
        val started = shadowOf(Screens.app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, started.action)
        assertEquals("market://details?id=com.example.quickcam", started.dataString)
    }
}
