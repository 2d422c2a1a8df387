/*
 * Fills FakeMediaStore with four videos: two in Camera, one in Movies and one with no album. It
 * checks that FolderRepository groups them as Camera 2 and Movies 1, then opens
 * FoldersDialogFragment on a main activity with consent. It polls until the list shows three rows,
 * then checks the titles and that only the first row's check mark is visible. Finally it closes
 * the banner and taps Movies, which must reach the callback and dismiss the sheet.
 */
package cn.calmebex.aFrame

import android.content.Context
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.folders.FoldersDialogFragment
import kotlinx.coroutines.runBlocking
import media.FolderRepository
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Job 9: the folders sheet lists "all videos" and the albums, and hands back the tapped one. */
@RunWith(RobolectricTestRunner::class)
class FoldersSheetTest {
    private val app get() = RuntimeEnvironment.getApplication() as MainApplication

    private fun idle(ms: Long = 100) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    @Test
    fun theSheetListsTheAlbumsAndHandsBackTheTappedOne() {
        val store = FakeMediaStore.install()
        store.addVideo("a.mp4", bucket = "Movies")
        store.addVideo("b.mp4", bucket = "Camera")
        store.addVideo("c.mp4", bucket = "Camera")
        // A null bucket leaves both the album name and the album id null, so d.mp4 belongs to no
        // album and has no entry in the expected list.
        store.addVideo("d.mp4", bucket = null)
        // The expected list puts Camera before Movies, so the repository's ordering is part of
        // this check.
        assertEquals(listOf("Camera" to 2, "Movies" to 1),
            runBlocking { FolderRepository.getFolders(app) }.map { it.name to it.count })

        // Consent is stored before app.onCreate, so the application starts as it would for a user
        // who has already agreed.
        app.getSharedPreferences("sp_aframe_options", Context.MODE_PRIVATE).edit()
            .putBoolean("USER_AGREE_PRIVACY", true).commit()
        app.onCreate()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle(500)
        var picked: String? = null
        FoldersDialogFragment.show(activity.supportFragmentManager) { picked = it }
        idle()
        val sheet = activity.supportFragmentManager.findFragmentByTag("FoldersDialogFragment")!!
        val list = sheet.requireView().findViewById<RecyclerView>(R.id.list)
        // The albums load on Dispatchers.IO.
        for (i in 0 until 150) {
            // The loop stops once the list is visible with three rows, or after 150 tries; the
            // assertions below then report any shortfall.
            if (list.visibility == View.VISIBLE && list.childCount == 3) break
            Thread.sleep(20)
            idle(20)
        }
        val rows = (0 until list.childCount).map { list.getChildAt(it) }
        assertEquals(listOf("所有视频", "Camera", "Movies"),
            rows.map { it.findViewById<TextView>(R.id.tv_folder_title).text.toString() })
        // "" (all videos) is the current album.
        assertEquals(listOf(View.VISIBLE, View.GONE, View.GONE),
            rows.map { it.findViewById<View>(R.id.iv_folder_check).visibility })

        // The sheet's banner (the ad SDK stand-in's placeholder) shows until its close button is tapped.
        val ad = sheet.requireView().findViewById<FrameLayout>(R.id.f_folders_ad_container)
        val close = sheet.requireView().findViewById<View>(R.id.ad_close)
        assertEquals(View.VISIBLE, ad.visibility)
        assertEquals(1, ad.childCount)
        close.performClick()
        assertEquals(View.GONE, ad.visibility)

        // Row 2 is Movies, as the title check above shows.
        rows[2].performClick()
        idle()
        assertEquals("Movies", picked)
        assertNull(activity.supportFragmentManager.findFragmentByTag("FoldersDialogFragment"))
    }
}
