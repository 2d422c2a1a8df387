/*
 * Drives the app's main screen under Robolectric to check the album filter, the heart on each grid
 * cell and the favourites folders. Each test seeds videos into FakeMediaStore, launches
 * MainActivity as a consenting user with video access, and waits for the MainFragment's adapter
 * list to match. It then clicks views and confirms dialogs, idling the main Looper and sleeping
 * real time so background loads can finish. The helpers build on each other: cell lays out the
 * grid before finding a holder, icon reads that holder's drawable, and heartIntoNewFolder and
 * openFolder work through the favourites sheet, which is found by its fragment tag.
 */
package cn.calmebex.aFrame

import ads.AdSdkManager
import ads.CoolDownManager
import android.Manifest
import android.content.Context
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.binding.MainBinding
import cn.calmebex.aFrame.db.AppDatabase
import cn.calmebex.aFrame.fragment.MainFragment
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import ui.adapter.VideoAdapter
import java.time.Duration

/** Issue 4 through the main screen: album filter, hearts, favourites folders. */
@RunWith(RobolectricTestRunner::class)
class MainScreenFavoritesTest {
    private val app get() = RuntimeEnvironment.getApplication() as MainApplication
    private lateinit var store: FakeMediaStore

    @Before
    fun returningUser() {
        // Reset so that the onCreate call below initialises the ad SDK again for this test.
        AdSdkManager.initialized = false
        store = FakeMediaStore.install()
        // Consent is stored before onCreate, so the start-up and the later launch both see it
        // already given.
        app.getSharedPreferences("sp_aframe_options", Context.MODE_PRIVATE).edit()
            .putBoolean("USER_AGREE_PRIVACY", true).commit()
        app.onCreate()
        // Video read access is granted up front, so these tests skip the splash screen's
        // permission request.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_VIDEO)
        CoolDownManager.from(app).startCoolDown() // no splash ad
    }

    /**
     * Runs main-Looper tasks that fall due within ms of fake clock time, 100 by default.
     */
    private fun idle(ms: Long = 100) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun waitFor(done: () -> Boolean) {
        // Polls at most 500 times; each miss sleeps 20 ms of real time for background threads and
        // advances the main Looper 50 ms, so a wait gives up after about 10 s of real sleeping.
        repeat(500) { if (done()) return; Thread.sleep(20); idle(50) }
        // One last check after the loop, so a condition met on the final idle still passes and a
        // miss fails with "timed out".
        assertTrue("timed out", done())
    }

    private fun launch(): MainFragment {
        // setup runs create, start, resume and visible; the navigation host may show the splash
        // before MainFragment.
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val host = activity.supportFragmentManager.findFragmentById(R.id.fragment_container) as NavHostFragment
        // The host's last child fragment is the destination shown now, so waiting on it covers any
        // screen shown first.
        waitFor { host.childFragmentManager.fragments.lastOrNull() is MainFragment }
        return host.childFragmentManager.fragments.last() as MainFragment
    }

    private fun MainFragment.binding() = MainBinding.bind(requireView())
    /**
     * The grid's contents as URIs in adapter order, comparable with the URIs addVideo returned.
     */
    private fun MainFragment.grid() = videoAdapter.currentList.map { it.uri }

    /** The grid's cell of [uri], after a layout pass. */
    private fun MainFragment.cell(uri: Uri): VideoAdapter.VideoViewHolder {
        val list = binding().videoList
        // Robolectric does no real layout, so the list is measured and laid out at 720×1280 by
        // hand; without this no view holders exist to find.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 720, 1280)
        // A holder exists only for cells inside the laid-out area, and indexOf gives -1 for a
        // missing URI, so the cast fails for such videos.
        return list.findViewHolderForAdapterPosition(grid().indexOf(uri)) as VideoAdapter.VideoViewHolder
    }

    /**
     * createdFromResId is the resource the heart was set from, so states compare as ic_favorites
     * or ic_favorited ids.
     */
    private fun MainFragment.icon(uri: Uri) = shadowOf(cell(uri).favoriteIcon.drawable).createdFromResId

    /**
     * Blocks the test thread on the view model's lookup; null when no folder has that name, else
     * its stored URI strings in order.
     */
    private fun MainFragment.folder(name: String) = runBlocking { viewModel.findFolder(name) }?.uriVideos

    private fun MainFragment.sheet(tag: String): Fragment {
        // The sheet is a child fragment of MainFragment; it counts as shown once its view exists.
        waitFor { childFragmentManager.findFragmentByTag(tag)?.view != null }
        return childFragmentManager.findFragmentByTag(tag)!!
    }

    /** Taps the row showing [title] in the sheet's list (loaded on other threads). */
    private fun MainFragment.tapRow(tag: String, listId: Int, rowText: Int, title: String) {
        val list = sheet(tag).requireView().findViewById<RecyclerView>(listId)
        // Only rows attached as children are searched, matched by the text in rowText, so the
        // title must be on screen.
        fun row() = (0 until list.childCount).map { list.getChildAt(it) }
            .firstOrNull { it.findViewById<TextView>(rowText)?.text?.toString() == title }
        waitFor { row() != null }
        val row = row()!!
        (if (row.hasOnClickListeners()) row else row.findViewById(rowText)).performClick()
        idle()
    }

    /** The heart of [uri]'s cell, then a new folder [name] in the favourites sheet. */
    private fun MainFragment.heartIntoNewFolder(uri: Uri, name: String) {
        // A tap on an unhearted cell opens the favourites sheet.
        cell(uri).favoriteIcon.performClick()
        idle()
        val view = sheet("FavoritesDialogFragment").requireView()
        view.findViewById<View>(R.id.tv_new_folder).performClick()
        val field = view.findViewById<EditText>(R.id.et_folder_name)
        field.setText(name)
        // IME_ACTION_SEARCH on the name field submits the new folder name.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        // Done only once the stored folder holds the video's URI string, not merely when the sheet
        // reacts.
        waitFor { folder(name)?.contains(uri.toString()) == true }
    }

    /** iv_actions, then the folder [name] in the favourites sheet. */
    private fun MainFragment.openFolder(name: String) {
        // ivActions opens the favourites sheet; picking a folder row there shows that folder in
        // the grid.
        binding().ivActions.performClick()
        idle()
        tapRow("FavoritesDialogFragment", R.id.rv_folders, R.id.title, name)
    }

    /** OK on the shown alert whose title or message is [text]. */
    private fun confirm(text: String) {
        // The alert can appear after background work, so it is awaited; button1 is an
        // AlertDialog's positive button.
        waitFor { shown(text) != null }
        shown(text)!!.findViewById<View>(android.R.id.button1).performClick()
        idle()
    }

    /** The shown alert whose title or message is [text]. */
    private fun shown(text: String) = ShadowDialog.getShownDialogs().lastOrNull { d ->
        d.isShowing && listOf(androidx.appcompat.R.id.alertTitle, android.R.id.message)
            .any { d.findViewById<TextView>(it)?.text?.toString() == text }
    }

    @Test
    fun anAlbumPickShowsOnlyThatAlbumAndAllVideosClearsIt() {
        // Newest first by dateModified: a=3, b=2, c=1 gives grid order a, b, c.
        val a = store.addVideo("a.mp4", bucket = "Camera", dateModified = 3)
        val b = store.addVideo("b.mp4", bucket = "Movies", dateModified = 2)
        val c = store.addVideo("c.mp4", bucket = "Camera", dateModified = 1)
        val main = launch()
        waitFor { main.grid() == listOf(a, b, c) }

        main.binding().ivFolder.performClick()
        idle()
        // Movies holds only b, so the grid narrows to b.
        main.tapRow("FoldersDialogFragment", R.id.list, R.id.tv_folder_title, "Movies")
        waitFor { main.grid() == listOf(b) }

        main.binding().ivFolder.performClick()
        idle()
        // The row titled with tips_item_all_videos clears the album filter and brings back all
        // three.
        main.tapRow("FoldersDialogFragment", R.id.list, R.id.tv_folder_title, app.getString(R.string.tips_item_all_videos))
        waitFor { main.grid() == listOf(a, b, c) }
    }

    @Test
    fun theHeartAddsToANewFolderThenAnExistingOneAndAgainRemovesAfterConfirmation() {
        val a = store.addVideo("a.mp4", dateModified = 2)
        val b = store.addVideo("b.mp4", dateModified = 1)
        val main = launch()
        waitFor { main.grid() == listOf(a, b) }
        assertEquals(R.drawable.ic_favorites, main.icon(a))

        main.heartIntoNewFolder(a, "Trips")
        waitFor { main.icon(a) == R.drawable.ic_favorited }
        assertEquals(R.drawable.ic_favorites, main.icon(b))

        // b is in no folder yet, so its heart opens the sheet and Trips is picked as an existing
        // folder.
        main.cell(b).favoriteIcon.performClick()
        idle()
        main.tapRow("FavoritesDialogFragment", R.id.rv_folders, R.id.title, "Trips")
        // The folder keeps insertion order: a, then b.
        waitFor { main.folder("Trips") == listOf(a.toString(), b.toString()) }
        waitFor { main.icon(b) == R.drawable.ic_favorited }

        // a is hearted, so its heart asks before removal; OK on the tips_title_del_favorite alert
        // confirms.
        main.cell(a).favoriteIcon.performClick()
        idle()
        confirm(app.getString(R.string.tips_title_del_favorite))
        waitFor { main.folder("Trips") == listOf(b.toString()) }
        waitFor { main.icon(a) == R.drawable.ic_favorites }
        // Only a was removed, so b keeps its filled heart.
        assertEquals(R.drawable.ic_favorited, main.icon(b))
    }

    @Test
    fun aVideoHeartedIntoANewFolderShowsUnderItAfterANewProcessStart() {
        val a = store.addVideo("a.mp4", dateModified = 2)
        store.addVideo("b.mp4", dateModified = 1)
        val first = launch()
        waitFor { first.grid().size == 2 }
        first.heartIntoNewFolder(a, "Trips")
        first.requireActivity().finish()
        idle()

        // A new process: the database opened anew over the same file, a new activity and view model.
        AppDatabase.getInstance(app).close()
        // The private static instance field is cleared by reflection after closing, so the next
        // getInstance opens the same file again instead of handing back the closed database.
        AppDatabase::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        AdSdkManager.initialized = false
        app.onCreate()
        val main = launch()
        waitFor { main.grid().size == 2 }
        main.openFolder("Trips")
        // Trips, read back from the reopened database, shows only a.
        waitFor { main.grid() == listOf(a) }
    }

    @Test
    fun aFolderFillsTheGridAndAnEmptyOneIsRefused() {
        val a = store.addVideo("a.mp4", dateModified = 2)
        val b = store.addVideo("b.mp4", dateModified = 1)
        val main = launch()
        waitFor { main.grid() == listOf(a, b) }
        // Folders are written straight through the view model: Empty with no videos, Trips holding
        // b.
        runBlocking {
            main.viewModel.addNewFolder(main.viewModel.buildFolder("Empty"))
            main.viewModel.addNewFolder(main.viewModel.buildFolder("Trips").copy(uriVideos = listOf(b.toString())))
        }
        main.openFolder("Empty")
        // Opening an empty folder only shows a toast; the grid keeps all videos.
        waitFor { ShadowToast.getTextOfLatestToast() == "收藏夹没有视频" }
        assertEquals(listOf(a, b), main.grid())

        main.openFolder("Trips")
        waitFor { main.grid() == listOf(b) }
        // A favourites list is whole: the end of the list loads no MediaStore page.
        main.videoAdapter.loadMoreAction!!.invoke()
        // Real sleep lets any background page load finish, then idling delivers it before the
        // check.
        Thread.sleep(200); idle(300)
        assertEquals(listOf(b), main.grid())
    }

    @Test
    fun pullToRefreshInAFolderKeepsItsVideos() {
        val a = store.addVideo("a.mp4", dateModified = 2)
        val b = store.addVideo("b.mp4", dateModified = 1)
        val main = launch()
        waitFor { main.grid() == listOf(a, b) }
        runBlocking { main.viewModel.addNewFolder(main.viewModel.buildFolder("Trips").copy(uriVideos = listOf(b.toString()))) }
        main.openFolder("Trips")
        waitFor { main.grid() == listOf(b) }

        val refresh = main.binding().srlList
        // The refresh listener is a private field, so it is read by reflection and called directly
        // with isRefreshing set, as a swipe would.
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener")
            .apply { isAccessible = true }.get(refresh) as SwipeRefreshLayout.OnRefreshListener
        refresh.isRefreshing = true
        listener.onRefresh()
        waitFor { !refresh.isRefreshing }
        Thread.sleep(200); idle(300)
        // After the refresh the folder still shows only b, not every video.
        assertEquals(listOf(b), main.grid())
    }

    @Test
    fun removingTheLastVideoOfTheShownFolderOffersAllVideos() {
        val a = store.addVideo("a.mp4", dateModified = 2)
        val b = store.addVideo("b.mp4", dateModified = 1)
        val main = launch()
        waitFor { main.grid() == listOf(a, b) }
        main.heartIntoNewFolder(a, "Trips")
        main.openFolder("Trips")
        waitFor { main.grid() == listOf(a) }
        // A pause long enough for any empty-folder prompt to appear.
        Thread.sleep(200); idle(300)
        assertEquals(null, shown(EMPTY_FOLDER)) // the folder holds a video: nothing to offer yet

        main.cell(a).favoriteIcon.performClick()
        idle()
        confirm(app.getString(R.string.tips_title_del_favorite))
        // Removing the folder's last video raises a second alert; OK brings back both a and b.
        confirm(EMPTY_FOLDER)
        waitFor { main.grid() == listOf(a, b) }
    }

    @Test
    fun anUnreadableFavouriteOffersItsRemoval() {
        val a = store.addVideo("a.mp4", dateModified = 2)
        val b = store.addVideo("b.mp4", dateModified = 1)
        val main = launch()
        waitFor { main.grid() == listOf(a, b) }
        runBlocking { main.viewModel.addNewFolder(main.viewModel.buildFolder("Trips").copy(uriVideos = listOf(a.toString(), b.toString()))) }
        main.openFolder("Trips")
        waitFor { main.grid() == listOf(a, b) }
        Thread.sleep(200); idle(300) // the folder's check for gone videos has run
        // a is deleted only after that check, so the grid still lists it.
        app.contentResolver.delete(a, null, null)

        // Tapping an unreadable video shows a snackbar whose action text is the remove string.
        main.cell(a).thumbnail.performClick()
        idle()
        val root = main.requireActivity().window.decorView as ViewGroup
        // The snackbar is searched from the activity's decor view, not the fragment's view.
        val action = root.findViewById<TextView>(com.google.android.material.R.id.snackbar_action)
        assertEquals(app.getString(R.string.remove), action.text.toString())
        action.performClick()
        waitFor { main.folder("Trips") == listOf(b.toString()) }
        waitFor { main.grid() == listOf(b) }
    }

    @Test
    fun recycledCellsShowTheirOwnVideosIcon() {
        // dateModified runs 100 down to 41, so v0 is newest and videos is already in grid order.
        val videos = (0 until 60).map { store.addVideo("v$it.mp4", dateModified = 100L - it) }
        val main = launch()
        waitFor { main.grid() == videos }
        val hearted = videos.take(30).map { it.toString() }
        runBlocking { main.viewModel.addNewFolder(main.viewModel.buildFolder("Trips").copy(uriVideos = hearted)) }
        // Adding the folder alone turns the visible hearts on, with no reload of the grid.
        waitFor { main.icon(videos[0]) == R.drawable.ic_favorited }

        // Scrolling down binds the cells of the hearted videos again to videos that are not.
        val list = main.binding().videoList
        // Twenty scrolls of 200 pixels, 4000 in all, so cells first bound to hearted videos get
        // bound to later ones.
        repeat(20) { list.scrollBy(0, 200) }
        // A further folder change after the scroll, so hearts are refreshed on cells already
        // rebound.
        runBlocking { main.viewModel.addNewFolder(main.viewModel.buildFolder("Other")) }
        Thread.sleep(300); idle(300)
        val shown = (0 until list.childCount).map { list.getChildViewHolder(list.getChildAt(it)) as VideoAdapter.VideoViewHolder }
        assertTrue(shown.isNotEmpty())
        shown.forEach { holder ->
            val uri = main.grid()[holder.bindingAdapterPosition].toString()
            val expected = if (uri in hearted) R.drawable.ic_favorited else R.drawable.ic_favorites
            // The URI is the assertion message, so a failure names the video.
            assertEquals(uri, expected, shadowOf(holder.favoriteIcon.drawable).createdFromResId)
        }
    }

    private companion object {
        /**
         * Text of the prompt raised when the shown folder has no videos, matched by shown.
         */
        const val EMPTY_FOLDER = "此收藏夹没有内容，是否切换到显示所有视频？"
    }
}
