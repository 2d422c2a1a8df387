/*
 * Saves a solid blue 160×90 bitmap through MainViewModel.saveBitmapToGallery after
 * FakeMediaStore.install. It checks that a name already saved resolves to the same Uri and adds no
 * second row. It also checks that the info sheet for that Uri shows the file's name, size, date,
 * type and path, and shares it through a chooser.
 */
package cn.calmebex.aFrame

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.IntentCompat
import app.folders.ImageInfoDialog
import cn.calmebex.aFrame.Screens.app
import cn.calmebex.aFrame.Screens.idle
import cn.calmebex.aFrame.Screens.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import utils.BitmapUtils
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Job 26: a saved frame is found again by name; its info sheet shows it and shares it. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // real JPEG bytes and bounds
class SaveFrameTest {
    private val dir = "DCIM/aFrame/"

    private fun save(name: String): Uri? {
        val frame = Bitmap.createBitmap(160, 90, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) }
        return MainViewModel.saveBitmapToGallery(frame, app, dir, name, 90)
    }

    /**
     * The query has no selection, so it counts every image row on the primary external volume.
     */
    private fun count() = app.contentResolver.query(
        MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY), null, null, null, null
    )!!.use { it.count }

    @Test
    fun aRepeatNameGivesTheSavedImage() {
        FakeMediaStore.install()
        // Before any save, the lookup by folder and name gives null. After the save it gives the
        // saved Uri, and saving the same name again returns that Uri with one row. Another name
        // still gives null.
        assertNull(BitmapUtils.saveImage(dir, "clip_3.jpg", app))
        val first = save("clip_3.jpg")
        assertNotNull(first)
        assertEquals(first, BitmapUtils.saveImage(dir, "clip_3.jpg", app))
        assertEquals(first, save("clip_3.jpg"))
        assertEquals(1, count())
        assertNull(BitmapUtils.saveImage(dir, "clip_4.jpg", app))
    }

    @Test
    fun infoSheetShowsTheImageAndShares() {
        FakeMediaStore.install()
        val activity = Screens.launchWithConsent()
        val uri = save("clip_3.jpg")!!
        // JPEG byte counts vary, so the expected size comes from the stored file. For example,
        // 2560 bytes gives "2.5 KB" and 900 gives "900 B".
        val bytes = app.contentResolver.openFileDescriptor(uri, "r")!!.use { it.statSize }
        val sheet = ImageInfoDialog.newInstance(uri)
        sheet.show(activity.supportFragmentManager, "ImageInfoBottomSheetFragment_TAG")
        idle()

        // Each info row is a ViewGroup whose second child is the value TextView.
        fun value(id: Int) = ((sheet.requireView().findViewById<ViewGroup>(id)).getChildAt(1) as TextView).text.toString()
        // The values are filled in after the sheet shows, so this polls until the name appears.
        waitFor { value(R.id.item_file_name).isNotEmpty() }
        assertEquals("clip_3.jpg", value(R.id.item_file_name))
        assertEquals("160 × 90 像素", value(R.id.item_dimensions))
        assertEquals(if (bytes < 1024) "$bytes B" else "%.1f KB".format(bytes / 1024.0), value(R.id.item_file_size))
        // Only today's date prefix is compared, because the time part depends on when the save
        // ran.
        assertTrue(value(R.id.item_creation_time).startsWith(SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date())))
        assertEquals("image/jpeg", value(R.id.item_mime_type))
        assertEquals("DCIM/aFrame/clip_3.jpg", value(R.id.item_file_path))

        sheet.requireView().findViewById<View>(R.id.ivShareSavedImage).performClick()
        idle()
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The chooser carries the SEND intent in EXTRA_INTENT.
        val send = IntentCompat.getParcelableExtra(chooser, Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("image/*", send.type)
        assertEquals(uri, IntentCompat.getParcelableExtra(send, Intent.EXTRA_STREAM, Uri::class.java))
        // The read grant lets the receiving app open the content Uri.
        assertTrue(send.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
    }
}
