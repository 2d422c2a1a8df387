/*
 * Drives the player screen end to end under Robolectric. setUp registers pass-through decoders and
 * timed tracks, fills a fake media store with three clips, stores privacy agreement and grants
 * video access. Each test then opens the grid, taps a thumbnail and hands the player a surface.
 * From there the tests act on buttons, taps and raw touch sequences, and read back the view
 * model's decode states, play state and frame position. The engine decodes on its own threads, so
 * every check goes through waitFor or pass, which sleep real time and idle the main Looper in
 * turn. states collects every DecodeState from the moment the player screen opens.
 */
package cn.calmebex.aFrame

import ads.AdSdkManager
import ads.CoolDownManager
import android.Manifest
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.SurfaceTexture
import android.provider.MediaStore
import androidx.core.content.IntentCompat
import app.folders.ImageInfoDialog
import android.media.MediaFormat
import android.net.Uri
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.appcompat.widget.AppCompatCheckBox
import app.ads.dialog.BackwardTipsDialog
import app.binding.MainBinding
import app.binding.PlayVideoBinding
import cn.calmebex.aFrame.Screens.idle
import cn.calmebex.aFrame.fragment.MainFragment
import cn.calmebex.aFrame.fragment.PlayVideoFragment
import com.google.android.material.button.MaterialButton
import model.DecodeState
import model.PlayState
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowMediaCodec
import org.robolectric.shadows.ShadowMediaExtractor
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.robolectric.shadows.util.DataSource
import ui.adapter.VideoAdapter
import utils.UiUtils

/**
 * Jobs 21, 22, 24, 26 and 27 through the player screen, as a user gets there: a tap on a thumbnail of
 * the grid (three FakeMediaStore videos, each the synthetic file of PlayerTest: 25 frames at 25 fps,
 * a sync frame every 4th, and sound), then the screen's own buttons.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [TimedMediaExtractor::class, ImageMediaCodec::class, JpegYuvImage::class])
class PlayerScreenTest {
    private val app get() = RuntimeEnvironment.getApplication() as MainApplication
    /**
     * Frames and spacing of every clip: 25 × 40_000 µs gives a 1_000_000 µs duration, and a
     * one-frame step moves the position by exactly frameUs.
     */
    private val frames = 25
    private val frameUs = 40_000L
    /**
     * Kept so tests can run the activity through pause and resume to check what playback does on
     * leaving and returning.
     */
    private lateinit var controller: ActivityController<MainActivity>
    private lateinit var activity: MainActivity
    private lateinit var player: PlayVideoFragment
    /**
     * A getter, so it always reads the current player fragment's binding; valid only after
     * openFromGrid has set player.
     */
    private val b: PlayVideoBinding get() = player.binding
    private val vm get() = activity.getViewModel()
    /**
     * Filled in arrival order by the observer added in openFromGrid; tests compare its size before
     * and after an action to tell whether anything new was reported.
     */
    private val states = mutableListOf<DecodeState>()

    @Before
    fun setUp() {
        // Reset, so a value set by an earlier test in the same process does not carry into this
        // one.
        AdSdkManager.initialized = false
        // The extractor tracks and the codec shadow are static, so both are cleared before
        // registering this test's set.
        TimedMediaExtractor.tracks.clear()
        ShadowMediaCodec.clearCodecs()
        // A decoder that copies each input buffer unchanged into its output, so decoded data
        // equals the sample bytes.
        val copy = ShadowMediaCodec.CodecConfig.Codec { input, output -> output.put(input) }
        // Buffer sizes of 16 match the 16-byte video samples that addFile registers.
        ShadowMediaCodec.addDecoder("video/avc", ShadowMediaCodec.CodecConfig(16, 16, copy))
        ShadowMediaCodec.addDecoder("audio/mp4a-latm", ShadowMediaCodec.CodecConfig(64, 64, copy))
        // Matches addFile's video bytes: 16-byte samples 40 ms apart, 25 in all, with a sync
        // sample every 4th.
        TimedMediaExtractor.tracks["video/avc"] = TimedMediaExtractor.Track(16, frameUs, 4, frames)
        // Audio samples are 64 bytes and 20 ms apart, two per video frame, so 50 samples cover the
        // same 1 s; each one is a sync sample.
        TimedMediaExtractor.tracks["audio/mp4a-latm"] = TimedMediaExtractor.Track(64, frameUs / 2, 1, 2 * frames)
        val store = FakeMediaStore.install()
        // dateModified 1..3 makes clip3 the newest, so the grid's newest-first order is clip3,
        // clip2, clip1, as the playlist assertion expects.
        for (i in 1..3) addFile(store.addVideo("clip$i.mp4", dateModified = i.toLong()))
        // commit writes synchronously, so the flag is already stored when onCreate below reads the
        // preferences.
        app.getSharedPreferences("sp_aframe_options", Context.MODE_PRIVATE).edit()
            .putBoolean("USER_AGREE_PRIVACY", true).commit()
        app.onCreate()
        // Without this permission the grid could not read the fake store's videos.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_VIDEO)
        CoolDownManager.from(app).startCoolDown()
    }

    @After
    fun tearDown() {
        // Only a test that built the activity has a view model to pause; pausing keeps the engine
        // from decoding on after the test ends.
        if (::activity.isInitialized) vm.player.setPaused(true)
    }

    /**
     * Registers one video and one audio track for uri with the extractor shadow, sized to the
     * Track layouts given in setUp.
     */
    private fun addFile(uri: Uri) {
        // The same key the app's extractor derives when it opens this uri, so it finds these
        // tracks.
        val source = DataSource.toDataSource(app, uri, null)
        val video = MediaFormat.createVideoFormat("video/avc", 320, 240).apply {
            setLong(MediaFormat.KEY_DURATION, frames * frameUs)
            setInteger(MediaFormat.KEY_FRAME_RATE, 25)
        }
        // 25 × 16 = 400 bytes counting up, so each frame's sample differs from its neighbours.
        ShadowMediaExtractor.addTrack(source, video, ByteArray(frames * 16) { it.toByte() })
        val sound = MediaFormat.createAudioFormat("audio/mp4a-latm", 22050, 2).apply {
            setLong(MediaFormat.KEY_DURATION, frames * frameUs)
        }
        // 2 × 25 × 64 = 3200 bytes, the 50 audio samples.
        ShadowMediaExtractor.addTrack(source, sound, ByteArray(2 * frames * 64) { 1 })
    }

    /** Idles the main Looper, with real time for the engine's threads, until [done] holds. */
    private fun waitFor(what: String = "", done: () -> Boolean) {
        // At most 300 rounds of a 10 ms sleep plus 10 ms of idling, about 3 s in all. The failure
        // message shows the last five states to hint at where it stalled.
        repeat(300) { if (done()) return; Thread.sleep(10); idle(10) }
        assertTrue("timed out: $what states=${states.takeLast(5)}", done())
    }

    /**
     * Keeps only frame reports, leaving out Finished and other states.
     */
    private fun decoded() = states.filterIsInstance<DecodeState.Decoded>()

    /** The grid's newest-first list, a tap on the [index]th thumbnail, then the surface. */
    private fun openFromGrid(index: Int = 1) {
        // setup() takes the activity through create, start, resume and visible.
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        activity = controller.get()
        waitFor("main") { Screens.currentDestination(activity) == R.id.MainFragment }
        val main = Screens.screen<MainFragment>(activity)
        // All three clips must be in the adapter before a thumbnail can be tapped.
        waitFor("grid") { main.videoAdapter.itemCount == 3 }
        val list = MainBinding.bind(main.requireView()).videoList
        // Measuring and laying out the list is what creates view holders; without it
        // findViewHolderForAdapterPosition finds none.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 720, 1280)
        (list.findViewHolderForAdapterPosition(index) as VideoAdapter.VideoViewHolder).thumbnail.performClick()
        waitFor("player") { Screens.currentDestination(activity) == R.id.playVideoFragment }
        // Lets the new fragment finish its transactions before it is looked up.
        idle(50)
        player = Screens.screen(activity)
        // Observing starts here, so states holds only what this player screen reports.
        vm.decodeState.observeForever { states += it }
        assertEquals(View.VISIBLE, b.loadingView.visibility)
        // Calls the view's listener directly with a fresh SurfaceTexture and the list's size. The
        // first frame is awaited only after this call, since this is where the player is given its
        // output.
        b.textureViewPlayer.surfaceTextureListener!!.onSurfaceTextureAvailable(SurfaceTexture(0), 720, 1280)
        waitFor("first frame") { decoded().isNotEmpty() }
    }

    private fun pause() {
        // A single tap on the video toggles playback.
        b.textureViewPlayer.actions!!.onSingleTap()
        waitFor("paused") { vm.playState.value == PlayState.Paused }
        // Lets frames already under way arrive, so later state counts and positions stay put.
        idle(200)
    }

    /** Lets [ms] pass on both clocks: the main Looper's and the engine threads' real time. */
    private fun pass(ms: Int) = repeat(ms / 10) { Thread.sleep(10); idle(10) }

    /** A touch held [holdMs] (a tap by default) that ends with [end], then the frames it asked for settle. */
    private fun press(button: View, holdMs: Int = 80, end: Int = MotionEvent.ACTION_UP) {
        // Both events share this down time; the end event is stamped holdMs later, so the view
        // sees a hold of exactly that length.
        val now = SystemClock.uptimeMillis()
        // (1, 1) lies inside the button's bounds.
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        // Real and Looper time both advance, so long-press timers on either clock can fire during
        // the hold.
        pass(holdMs)
        button.dispatchTouchEvent(MotionEvent.obtain(now, now + holdMs, end, 1f, 1f, 0))
        // Gives the frames the touch requested time to decode and be reported.
        pass(500)
    }

    /**
     * Position of the latest decoded frame; it throws if none has been reported.
     */
    private fun position() = decoded().last().position

    /**
     * Reads the seek bar's private text field by reflection, since the test compares the shown
     * time string.
     */
    private fun seekBarText(): String = b.videoSeekBar.javaClass.getDeclaredField("text")
        .apply { isAccessible = true }.get(b.videoSeekBar).toString()

    /**
     * The drawable resource the button's icon was created from, used to tell the two icon states
     * apart.
     */
    private fun icon(button: MaterialButton) = shadowOf(button.icon).createdFromResId

    @Test
    fun aTappedThumbnailPlaysWithTheGridAsPlaylistAndTheSeekBarFollows() {
        // Index 1 of the newest-first list is clip2.
        openFromGrid(1)
        assertEquals("clip2.mp4", player.video.name)
        assertEquals(listOf("clip3.mp4", "clip2.mp4", "clip1.mp4"), vm.playlistFlow.value.map { it.name })
        assertEquals(View.GONE, b.loadingView.visibility)
        waitFor("playing") { decoded().size > 5 }
        pause()
        val at = vm.framePosition.value
        assertTrue(at > 0)
        assertEquals(UiUtils.formatTime(at), seekBarText())
        // Progress is position ÷ duration scaled to 10_000_000; for example 400_000 of 1_000_000
        // µs gives 4_000_000.
        assertEquals((at.toDouble() / vm.player.duration() * 10_000_000).toInt(), b.videoSeekBar.progress)
    }

    @Test
    fun aTapPausesAndPlaysAndTheEndStartsOver() {
        openFromGrid()
        pause()
        // No new state during 300 ms of idling shows that the tap really paused playback.
        val count = states.size
        idle(300)
        assertEquals(count, states.size)
        b.textureViewPlayer.actions!!.onSingleTap()
        // Only a Finished reported after the resume counts, not one from earlier.
        waitFor("played to the end") { states.drop(count).contains(DecodeState.Finished) }
        val after = states.indexOfLast { it == DecodeState.Finished }
        waitFor("started over") { states.drop(after).any { it is DecodeState.Decoded } }
        // After the end, playback comes back at position 0.
        assertEquals(DecodeState.Decoded(0L), states.drop(after).first { it is DecodeState.Decoded })

        // Leaving while it plays resumes on return; a pause by the user before leaving again holds.
        controller.pause().resume()
        // Playback was running when the activity left, so it plays again after returning.
        waitFor("resumed") { vm.playState.value == PlayState.Playing }
        pause()
        // This time the user paused first; 300 ms after returning it must still be paused.
        controller.pause().resume()
        pass(300)
        assertEquals(PlayState.Paused, vm.playState.value)
    }

    @Test
    fun theStepButtonsMoveOneFrameAndTheFirstBackShowsTheTips() {
        openFromGrid()
        pause()
        // Reference point: forward should land at at + 40_000 and each back step one frame lower.
        val at = vm.framePosition.value
        press(b.btnForwardFrame)
        assertEquals(at + frameUs, position())

        // The first step back lands on at again and shows the tips dialog under its tag.
        press(b.btnBackwardFrame)
        assertEquals(at, position())
        val tips = player.childFragmentManager.findFragmentByTag("TipsBackwardUseTAG") as BackwardTipsDialog
        // Ticking "don't show again" stores the choice; the wait polls the flow until it reads
        // false.
        tips.requireView().findViewById<AppCompatCheckBox>(R.id.check_not_display_tips).performClick()
        waitFor("stored") { !runBlocking { vm.showBackwardTipsFlow.first() } }
        tips.requireView().findViewById<View>(R.id.btn_ok).performClick()
        idle(300)
        // With the tips turned off, a further step back goes to at − 40_000 and no dialog appears.
        press(b.btnBackwardFrame)
        assertEquals(at - frameUs, position())
        assertEquals(null, player.childFragmentManager.findFragmentByTag("TipsBackwardUseTAG"))

        // Held past the long-press time, each button steps again, the Options delay apart.
        vm.setLongPressFrameDelay(100)
        // The hold must begin only after the new delay is stored, or it would step at the old
        // rate.
        waitFor("delay stored") { runBlocking { vm.longPressFrameDelayFlow().first() } == 100 }
        // A one-second hold on forward must step at least once past at.
        press(b.btnForwardFrame, 1000)
        val ahead = position()
        assertTrue(ahead > at)
        press(b.btnBackwardFrame, 1000)
        // Below ahead − frameUs means the held back button stepped more than once.
        assertTrue(position() < ahead - frameUs)
        // A cancelled hold stops stepping as a lift does.
        press(b.btnForwardFrame, 1000, MotionEvent.ACTION_CANCEL)
        // After a cancelled hold the position must stay put for another 500 ms.
        val stopped = position()
        pass(500)
        assertEquals(stopped, position())
    }

    @Test
    fun aLongPressPlaysMutedThenRestoresTheSoundAndTheVolumeButtonToggles() {
        openFromGrid()
        pause()
        // The mute state before the long press, which must return once it ends.
        val sound = vm.player.isMuted()
        // A long press on the video mutes, then plays until the press ends and playback pauses.
        b.textureViewPlayer.actions!!.onLongPressStart()
        assertTrue(vm.player.isMuted())
        waitFor("playing") { vm.playState.value == PlayState.Playing }
        b.textureViewPlayer.actions!!.onLongPressEnd()
        waitFor("paused") { vm.playState.value == PlayState.Paused }
        assertEquals(sound, vm.player.isMuted())

        // As MuteToggleHandler has it: the first tap after the ad SDK started keeps the sound on.
        if (MainApplication.isInitialized) {
            // Only when the app is initialized is there an extra first tap, and it leaves the
            // sound on.
            b.ivVolume.performClick()
            idle(50)
            assertFalse(vm.player.isMuted())
        }
        b.ivVolume.performClick()
        waitFor("muted") { vm.player.isMuted() }
        pass(500) // the setting the tap stores must not undo it
        assertTrue(vm.player.isMuted())
        // Muted shows ic_volume, and unmuted shows ic_mute, as asserted below.
        assertEquals(R.drawable.ic_volume, icon(b.ivVolume))
        b.ivVolume.performClick()
        waitFor("unmuted") { !vm.player.isMuted() }
        assertEquals(R.drawable.ic_mute, icon(b.ivVolume))
    }

    @Test
    fun nextAndPreviousStepThroughThePlaylistWithToastsAtTheEnds() {
        // Index 0 is clip3, the head of the list, so previous has nothing before it and shows the
        // start-of-list toast.
        openFromGrid(0)
        b.ivPreVideo.performClick()
        assertEquals("前面没有视频了", ShadowToast.getTextOfLatestToast())
        b.ivNextVideo.performClick()
        // After one next the view model's current video is clip2; after a second one the screen
        // shows clip1.
        assertEquals("clip2.mp4", vm.localVideoFlow.value.name)
        b.ivNextVideo.performClick()
        assertEquals("clip1.mp4", player.video.name)
        val count = states.size
        // Waits until clip1 reports something, so the next tap comes from a playing last video.
        waitFor("plays") { states.size > count }
        b.ivNextVideo.performClick()
        // At the tail, next only shows the end-of-list toast, and the video stays clip1.
        assertEquals("已经是最后一个视频了", ShadowToast.getTextOfLatestToast())
        b.ivPreVideo.performClick()
        assertEquals("clip2.mp4", player.video.name)
    }

    @Test
    fun theMenuTogglesTheOptionsBar() {
        openFromGrid()
        // Opening the options bar hides the menu icon; performClick on it still fires while it is
        // GONE, which closes the bar.
        b.ivToolbarMenu.performClick()
        assertEquals(View.VISIBLE, b.toolbarOpt.visibility)
        assertEquals(View.GONE, b.ivToolbarMenu.visibility)
        b.ivToolbarMenu.performClick()
        assertEquals(View.GONE, b.toolbarOpt.visibility)
    }

    @Test
    fun theHeartAddsToANewFolderAndRemovesAfterConfirming() {
        openFromGrid()
        // The folder must end up holding exactly this one uri string.
        val uri = player.video.uri.toString()
        // The Trips folder's uri list, or null while no such folder exists.
        fun folder() = runBlocking { vm.findFolder("Trips") }?.uriVideos
        b.ivFavorites.performClick()
        // The sheet is a dialog fragment added asynchronously, so its view is waited for.
        waitFor("sheet") { player.childFragmentManager.findFragmentByTag("FavoritesDialogFragment")?.view != null }
        val sheet = player.childFragmentManager.findFragmentByTag("FavoritesDialogFragment")!!.requireView()
        sheet.findViewById<View>(R.id.tv_new_folder).performClick()
        val field = sheet.findViewById<EditText>(R.id.et_folder_name)
        field.setText("Trips")
        // The search editor action submits the typed name as the new folder.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        // Both the stored folder and the heart icon must change before this passes.
        waitFor("added") { folder() == listOf(uri) && icon(b.ivFavorites) == R.drawable.ic_favorited }

        b.ivFavorites.performClick()
        // A heart tap on a video that is already a favourite asks first; button1 is the dialog's
        // positive button.
        waitFor("asked") { ShadowDialog.getLatestDialog()?.isShowing == true }
        ShadowDialog.getLatestDialog().findViewById<View>(android.R.id.button1).performClick()
        // The folder itself remains but is empty, and the icon returns to its unfavourited state.
        waitFor("removed") { folder() == emptyList<String>() && icon(b.ivFavorites) == R.drawable.ic_favorites }
    }

    @Test
    fun backStopsPlaybackAndReturnsToTheGrid() {
        openFromGrid()
        // Back leaves the player for the grid.
        activity.onBackPressedDispatcher.onBackPressed()
        idle(50)
        assertEquals(R.id.MainFragment, Screens.currentDestination(activity))
        val count = states.size
        Thread.sleep(300); idle(300)
        // No new state during 300 ms of real time and idling shows that decoding stopped.
        assertEquals(count, states.size)
    }

    /**
     * Expected file name: clip name without its extension, an underscore, the frame position in µs
     * and .jpg; for example clip2.mp4 at 400_000 gives clip2_400000.jpg.
     */
    private fun frameName() = player.video.name.substringBeforeLast('.') + "_" + vm.framePosition.value + ".jpg"

    /** The gallery's images: name, relative path and MIME type. */
    private fun images() = app.contentResolver.query(
        MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY),
        arrayOf(MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.RELATIVE_PATH, MediaStore.Images.Media.MIME_TYPE),
        null, null, null)!!.use { c -> generateSequence { if (c.moveToNext()) listOf(c.getString(0), c.getString(1), c.getString(2)) else null }.toList() }

    /**
     * Null while the info sheet is not shown.
     */
    private fun infoSheet() = player.childFragmentManager.findFragmentByTag("ImageInfoBottomSheetFragment_TAG") as ImageInfoDialog?

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the frame's JPEG
    fun saveFrameStoresTheShownFrameOnceAndOpensItsInfo() {
        openFromGrid()
        pause()
        b.ivSaveFrame.performClick()
        waitFor("info") { infoSheet() != null }
        // Exactly one image: in DCIM/aFrame/, named after the shown frame, stored as JPEG.
        assertEquals(listOf(listOf(frameName(), "DCIM/aFrame/", "image/jpeg")), images())
        val uri = infoSheet()!!.requireArguments().getParcelable("show_image_uri", Uri::class.java)!!
        val bitmap = app.contentResolver.openInputStream(uri)!!.use { BitmapFactory.decodeStream(it) }
        // The stored JPEG decodes to 4 by 2, not the track's 320 by 240.
        assertEquals(4 to 2, bitmap.width to bitmap.height)

        // dismissNow removes the sheet at once, so the next wait sees only a newly opened one.
        infoSheet()!!.dismissNow()
        b.ivSaveFrame.performClick()
        waitFor("info again") { infoSheet() != null }
        assertEquals(uri, infoSheet()!!.requireArguments().getParcelable("show_image_uri", Uri::class.java))
        // A second save of the same frame reuses its uri and adds no second image.
        assertEquals(1, images().size)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun shareFrameSavesTheShownFrameAndSendsIt() {
        openFromGrid()
        pause()
        b.ivShareFrame.performClick()
        var chooser: Intent? = null
        // nextStartedActivity hands each intent out once, so the first one found is kept in
        // chooser.
        waitFor("chooser") { (chooser ?: shadowOf(app).nextStartedActivity?.also { chooser = it }) != null }
        // Sharing stores the frame in the gallery just as saving does.
        assertEquals(listOf(listOf(frameName(), "DCIM/aFrame/", "image/jpeg")), images())
        assertEquals(Intent.ACTION_CHOOSER, chooser!!.action)
        val send = IntentCompat.getParcelableExtra(chooser!!, Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("image/*", send.type)
        val uri = IntentCompat.getParcelableExtra(send, Intent.EXTRA_STREAM, Uri::class.java)!!
        // The shared stream uri resolves to the same stored frame name.
        assertEquals(frameName(), app.contentResolver.query(uri, arrayOf(MediaStore.Images.Media.DISPLAY_NAME), null, null, null)!!
            .use { it.moveToFirst(); it.getString(0) })
    }
}
