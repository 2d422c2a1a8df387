package cn.calmebex.aFrame

import android.content.Context
import android.os.Looper
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory.Companion.APPLICATION_KEY
import androidx.lifecycle.viewmodel.MutableCreationExtras
import androidx.recyclerview.widget.RecyclerView
import androidx.room.Room
import cn.calmebex.aFrame.db.AppDatabase
import cn.calmebex.aFrame.db.AppDatabase_Impl
import cn.calmebex.aFrame.db.table.FavoritesFolder
import cn.calmebex.aFrame.db.table.isValid
import cn.calmebex.aFrame.fragment.panel.FavoritesDialogFragment
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import repository.ConfigRepository
import repository.FavoritesRepository
import java.time.Duration

/** Jobs 10 and 11: favourites folders, stored, created and picked in the favourites sheet. */
@RunWith(RobolectricTestRunner::class)
class FavoritesTest {
    private val app get() = RuntimeEnvironment.getApplication() as MainApplication

    private fun idle(ms: Long = 100) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** Room works on its own threads: wait for it, idling the main looper meanwhile. */
    private fun waitFor(done: () -> Boolean) {
        repeat(150) {
            if (done()) return
            Thread.sleep(20)
            idle(20)
        }
        assertTrue(done())
    }

    @Test
    fun aFolderWithAVideoSurvivesANewProcess() {
        val video = "content://media/external/video/media/7"
        val extras = MutableCreationExtras().apply { set(APPLICATION_KEY, app) }
        val first = MainViewModel.Factory.create(MainViewModel::class.java, extras)
        // As the sheet and its caller do: store the new folder, then save it with the video.
        val folder = first.buildFolder("Trips")
        runBlocking { first.addNewFolder(folder) }
        first.saveFavorite(folder.copy(uriVideos = listOf(video)))
        waitFor { runBlocking { first.findFolder("Trips") }?.uriVideos == listOf(video) }
        AppDatabase.getInstance(app).close()

        // A new process: a new database over the same file, a new view model.
        val db = Room.databaseBuilder<AppDatabase>(app, "aframe.db") { AppDatabase_Impl() }.build()
        val second = MainViewModel(FavoritesRepository(db.favoritesDao()), ConfigRepository(app))
        val stored = runBlocking { second.findFolder("Trips") }!!
        assertEquals(listOf(video), stored.uriVideos)
        assertTrue(isValid(stored.name))
        db.close()
    }

    @Test
    fun theSheetCreatesRefusesAndPicksFolders() {
        app.getSharedPreferences("sp_aframe_options", Context.MODE_PRIVATE).edit()
            .putBoolean("USER_AGREE_PRIVACY", true).commit()
        app.onCreate()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle(500)
        val fm = activity.supportFragmentManager
        val picked = mutableListOf<FavoritesFolder>()
        fun sheet(mode: Int): FavoritesDialogFragment {
            FavoritesDialogFragment.show(fm, mode) { picked += it }
            idle()
            return fm.findFragmentByTag("FavoritesDialogFragment") as FavoritesDialogFragment
        }
        fun enter(name: String): FavoritesDialogFragment = sheet(1).also {
            it.requireView().findViewById<View>(R.id.tv_new_folder).performClick()
            val field = it.requireView().findViewById<EditText>(R.id.et_folder_name)
            field.setText(name)
            field.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        }

        // A new name is stored with the marker and handed on.
        enter("Trips")
        waitFor { picked.size == 1 }
        assertEquals("::IsFavorites::Trips", picked[0].name)

        // A name with "::" is refused and the sheet stays.
        val refused = enter("a::b")
        idle()
        assertTrue(ShadowToast.getTextOfLatestToast().contains("::"))
        assertTrue(refused.dialog!!.isShowing)
        assertEquals(1, picked.size)
        refused.dismissNow()

        // An existing name picks that folder.
        enter("Trips")
        waitFor { picked.size == 2 }
        assertEquals(picked[0], picked[1])

        // Opening a folder (mode 0): the list shows the one folder without its marker; a tap picks it.
        val list = sheet(0).requireView().findViewById<RecyclerView>(R.id.rv_folders)
        waitFor { list.childCount == 1 }
        val title = list.getChildAt(0).findViewById<TextView>(R.id.title)
        assertEquals("Trips", title.text.toString())
        title.performClick()
        idle()
        assertEquals(3, picked.size)
        assertEquals(picked[0].name, picked[2].name)
    }
}
