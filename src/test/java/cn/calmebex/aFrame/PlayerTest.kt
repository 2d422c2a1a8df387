/*
 * Tests the playback engine without the screen. setUp registers copy decoders, adds a listener
 * that counts the audio bytes written, builds a MainViewModel through its factory and records
 * every decode state. Most tests register a 10-frame file under one content uri, open it as the
 * screen does (reset, initialize, source, then surface), and drive play, steps, seeks or mute.
 * answerLikeTheScreen stands in for the screen's reaction to each frame; continuous playback
 * relies on it, while single requests do not. Because the engine runs on its own threads, waitFor
 * polls the main Looper with short real sleeps. Further tests cover FrameExtractor's cache,
 * VideoTransformer's fitting, FrameCache and a decoder that fails to configure, whose releases
 * ReleaseCountingMediaCodec counts.
 */
package cn.calmebex.aFrame

import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.SurfaceTexture
import android.media.AudioFormat
import android.media.MediaCodec
import android.media.MediaCrypto
import android.media.MediaFormat
import android.net.Uri
import android.os.Looper
import android.util.Size
import android.view.Surface
import android.view.TextureView
import androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory.Companion.APPLICATION_KEY
import androidx.lifecycle.viewmodel.MutableCreationExtras
import app.player.sync.FrameCache
import app.player.sync.FrameExtractor
import app.video.VideoTransformer
import codec.Sync
import java.nio.ByteBuffer
import java.time.Duration
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import model.DecodeState
import model.PlayState
import model.PlaybackOp
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowAudioTrack
import org.robolectric.shadows.ShadowMediaCodec
import org.robolectric.shadows.ShadowMediaExtractor
import org.robolectric.shadows.util.DataSource

/**
 * Jobs 21 to 24, the engine side: a synthetic file (a video track of 10 frames at 25 fps, a sync
 * frame every 4th, and an audio track) opened, played, paused, stepped, sought and muted through
 * the view model's player, with Robolectric's MediaCodec and AudioTrack shadows as the device.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [TimedMediaExtractor::class])
class PlayerTest {
    private val app get() = RuntimeEnvironment.getApplication() as MainApplication
    /**
     * One uri throughout: addFile registers tracks under it, open plays it, and the cache tests
     * key on its string.
     */
    private val uri = Uri.parse("content://media/external/video/media/42")
    /**
     * 10 frames 40_000 µs apart: the duration is 400_000 and the last frame sits at 360_000.
     */
    private val frames = 10
    private val frameUs = 40_000L
    /**
     * Sample sizes equal the decoder buffer sizes set in setUp.
     */
    private val videoSample = 16
    private val audioSample = 64

    private lateinit var vm: MainViewModel
    private val states = mutableListOf<DecodeState>()
    /**
     * Atomic because the listener is called from the audio playback thread, not the test thread.
     */
    private val audioBytes = AtomicInteger()
    private var audioFormat: AudioFormat? = null
    private val audioListener = ShadowAudioTrack.OnAudioDataWrittenListener { _, data, format ->
        audioBytes.addAndGet(data.size)
        audioFormat = format
    }

    @Before
    fun setUp() {
        TimedMediaExtractor.tracks.clear()
        ShadowMediaCodec.clearCodecs()
        val copy = ShadowMediaCodec.CodecConfig.Codec { input, output -> output.put(input) }
        ShadowMediaCodec.addDecoder("video/avc", ShadowMediaCodec.CodecConfig(videoSample, videoSample, copy))
        ShadowMediaCodec.addDecoder("audio/mp4a-latm", ShadowMediaCodec.CodecConfig(audioSample, audioSample, copy))
        // The listener list is static, so tearDown removes it again.
        ShadowAudioTrack.addAudioDataListener(audioListener)
        val extras = MutableCreationExtras().apply { set(APPLICATION_KEY, app) }
        // The application in the creation extras lets the factory build the view model without an
        // activity.
        vm = MainViewModel.Factory.create(MainViewModel::class.java, extras)
        vm.decodeState.observeForever { states += it }
    }

    @After
    fun tearDown() {
        ShadowAudioTrack.removeAudioDataListener(audioListener)
        // Stops the player so its threads do not run into the next test.
        vm.player.stop()
    }

    /**
     * frameRate 0 models a file without a usable rate; rotation and channels feed the format
     * checks.
     */
    private fun addFile(audio: Boolean = true, frameRate: Int = 25, rotation: Int = 0, channels: Int = 2) {
        val source = DataSource.toDataSource(app, uri, null)
        val video = MediaFormat.createVideoFormat("video/avc", 320, 240).apply {
            setLong(MediaFormat.KEY_DURATION, frames * frameUs)
            setInteger(MediaFormat.KEY_FRAME_RATE, frameRate)
            setInteger(MediaFormat.KEY_ROTATION, rotation)
        }
        ShadowMediaExtractor.addTrack(source, video, ByteArray(frames * videoSample) { it.toByte() })
        // Sync samples every 4th frame put sync frames at 0, 160_000 and 320_000 µs, the points
        // the seek and step tests rely on.
        TimedMediaExtractor.tracks["video/avc"] = TimedMediaExtractor.Track(videoSample, frameUs, 4, frames)
        if (audio) {
            val sound = MediaFormat.createAudioFormat("audio/mp4a-latm", 22050, channels).apply {
                setLong(MediaFormat.KEY_DURATION, frames * frameUs)
            }
            // 20 samples of 64 bytes, two per video frame at 20_000 µs apart.
            ShadowMediaExtractor.addTrack(source, sound, ByteArray(2 * frames * audioSample) { 1 })
            TimedMediaExtractor.tracks["audio/mp4a-latm"] =
                TimedMediaExtractor.Track(audioSample, frameUs / 2, 1, 2 * frames)
        }
    }

    /** As the player screen opens a video: a fresh player, the source, then the surface. */
    private fun open() {
        vm.resetPlayback()
        vm.player.initialize(app)
        // The source must be accepted before the surface is set; the test stops here if it is
        // refused.
        assertTrue(vm.player.setDataSource(uri))
        vm.player.setSurface(SurfaceTexture(0), Matrix())
    }

    /** As the player screen answers each frame: Start plays on, Stop flushes and pauses. */
    private fun answerLikeTheScreen() {
        // Added after setUp's observer, so states already holds the frame when this reacts to it.
        vm.decodeState.observeForever {
            if (it !is DecodeState.Decoded) return@observeForever
            // Only Start and Stop get an answer; under any other op a frame is left as it is.
            when (vm.opState.value) {
                PlaybackOp.Start -> vm.startPlayback()
                PlaybackOp.Stop -> {
                    vm.player.flush()
                    vm.setPlayState(PlayState.Paused)
                }
                else -> Unit
            }
        }
    }

    /** The screen's play: the Start op, then the player's start and the view model's playback. */
    private fun play() {
        // The op is set first, so the observer already answers the first frame with more playback.
        vm.setOp(PlaybackOp.Start)
        vm.player.setPaused(false)
        vm.player.start()
        vm.startPlayback()
    }

    /** The engine works on its own threads: idle the main looper until [done]. */
    private fun waitFor(timeoutMs: Long = 5000, done: () -> Boolean) {
        // done is checked before each idle and once more for the assertion, which prints the
        // states on failure.
        val end = System.currentTimeMillis() + timeoutMs
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(2)
        }
        assertTrue("states: $states", done())
    }

    private fun idleFor(ms: Long) = waitFor(ms + 100) { false.also { Thread.sleep(ms) } || true }

    private fun positions() = states.filterIsInstance<DecodeState.Decoded>().map { it.position }

    /** Runs one request and returns the state it reported. */
    private fun request(call: () -> Unit): DecodeState {
        // Waits for at least one new state and returns the latest, so a request that reports
        // several yields the last of them.
        val before = states.size
        call()
        waitFor { states.size > before }
        return states.last()
    }

    @Test
    fun openReadsTheTracksTheDurationAndTheSize() {
        addFile(rotation = 90)
        open()
        val player = vm.player
        assertEquals(1, player.videoTrackCount())
        assertEquals(1, player.audioTrackCount())
        // 10 frames × 40_000 µs.
        assertEquals(400_000L, player.duration())
        assertEquals(320, player.width())
        assertEquals(240, player.height())
        assertEquals(90, player.rotation())
        // One frame at 25 fps, the step back's tolerance.
        assertEquals(40_000L, player.seekToleranceMs)
        // A Uri MediaExtractor can't read is refused.
        assertFalse(player.setDataSource(Uri.parse("ftp://example.com/clip.mp4")))
    }

    @Test
    fun aFileWithoutAFrameRateStillOpens() {
        // Without a frame rate the step tolerance falls back to 100, as asserted below.
        addFile(frameRate = 0)
        open()
        assertEquals(100L, vm.player.seekToleranceMs)
        assertEquals(DecodeState.Decoded(0L), request { vm.requestFrame(false) })
        // A single requested frame leaves the player Ready rather than playing.
        assertEquals(PlayState.Ready, vm.playState.value)
    }

    @Test
    fun playShowsEveryFrameInOrderAtItsTimeThenFinishesAndStartsOver() {
        // No audio, so only the frames' times set the pace.
        addFile(audio = false)
        open()
        answerLikeTheScreen()
        val started = System.nanoTime()
        play()
        waitFor { states.last() == DecodeState.Finished }
        val elapsedMs = (System.nanoTime() - started) / 1_000_000
        // Each of 0, 40_000 … 360_000 exactly once, in order.
        assertEquals((0 until frames).map { it * frameUs }, positions())
        // Paced by the frames' times: the last is due 360 ms after the first.
        assertTrue("played in $elapsedMs ms", elapsedMs >= 340)

        // At the end a ready player starts over, as the screen asks on Finished.
        assertTrue(vm.isReady())
        // The renderers are stopped before the restart, which then reports frame 0.
        vm.player.stopRenderers()
        assertEquals(DecodeState.Decoded(0L), request { vm.startPlayback() })
    }

    @Test
    fun playWithSoundGoesThroughTheVideoInOrder() {
        addFile()
        open()
        answerLikeTheScreen()
        play()
        waitFor { states.last() == DecodeState.Finished }
        val shown = positions()
        assertEquals(0L, shown.first())
        assertEquals(9 * frameUs, shown.last())
        // Equal to its own sorted distinct copy means strictly increasing, with no repeats.
        assertEquals(shown.distinct().sorted(), shown)
        // Some sound reached the audio track.
        assertTrue(audioBytes.get() > 0)
    }

    @Test
    fun stopHoldsTheFrameAndStartGoesOnFromIt() {
        addFile()
        open()
        answerLikeTheScreen()
        play()
        // At least two frames are shown before Stop is set; the observer then flushes and pauses
        // on the next frame.
        waitFor { positions().size >= 2 }
        vm.setOp(PlaybackOp.Stop)
        waitFor { vm.playState.value == PlayState.Paused }
        val held = positions().last()
        val count = states.size
        idleFor(300)
        assertEquals(count, states.size)
        // Held before the last frame, so it stopped partway rather than at the end.
        assertTrue(held < 9 * frameUs)

        play()
        waitFor { states.size > count }
        val next = positions().last()
        // Playing again continues from past the held frame rather than from 0.
        assertTrue("$held then $next", next > held)
    }

    @Test
    fun stepsMoveByOneFrameEitherWay() {
        addFile()
        open()
        assertEquals(DecodeState.Decoded(0L), request { vm.requestFrame(false) })
        repeat(5) { request { vm.nextFrame() } }
        // Five single steps from 0, each 40_000 further.
        assertEquals(listOf(0L, 40_000L, 80_000L, 120_000L, 160_000L, 200_000L), positions())
        // Back onto the sync frame at 160 ms, then across it into the group before.
        assertEquals(DecodeState.Decoded(160_000L), request { vm.previousFrame() })
        assertEquals(DecodeState.Decoded(120_000L), request { vm.previousFrame() })
        assertEquals(DecodeState.Decoded(80_000L), request { vm.previousFrame() })
        // Forward again from there.
        assertEquals(DecodeState.Decoded(120_000L), request { vm.nextFrame() })
        // No seek is left marked as running after the steps.
        assertFalse(vm.isSeeking.get())
    }

    @Test
    fun aStepBackFromTheFirstFrameStaysThere() {
        addFile()
        open()
        request { vm.requestFrame(false) }
        request { vm.nextFrame() }
        // From 40_000 the step back gives 0, and a further step back stays at 0.
        assertEquals(DecodeState.Decoded(0L), request { vm.previousFrame() })
        assertEquals(DecodeState.Decoded(0L), request { vm.previousFrame() })
    }

    @Test
    fun aSeekLandsOnTheSyncFrameItsModeNames() {
        addFile()
        open()
        // Sync frames at 0, 160 and 320 ms.
        assertEquals(160_000L, vm.player.seekTo(200_000L, Sync.CLOSEST_SYNC))
        assertEquals(DecodeState.Decoded(160_000L), request { vm.requestFrame(true) })
        assertFalse(vm.isSeeking.get())
        // Closest sync from 260_000: 320_000 is 60_000 away, 160_000 is 100_000 away, so 320_000;
        // previous sync from the same point gives 160_000.
        assertEquals(320_000L, vm.player.seekTo(260_000L, Sync.CLOSEST_SYNC))
        assertEquals(DecodeState.Decoded(320_000L), request { vm.requestFrame(true) })
        assertEquals(160_000L, vm.player.seekTo(260_000L, Sync.PREVIOUS_SYNC))
        assertEquals(DecodeState.Decoded(160_000L), request { vm.requestFrame(true) })
        // Playing on from a seek goes on from the frame it landed on.
        assertEquals(DecodeState.Decoded(200_000L), request { vm.nextFrame() })
    }

    @Test
    fun steppingPastTheLastFrameGivesFinished() {
        addFile()
        open()
        // Lands on the last sync frame, 320_000; one step gives 360_000, the last frame, and the
        // next gives Finished.
        vm.player.seekTo(320_000L, Sync.PREVIOUS_SYNC)
        request { vm.requestFrame(true) }
        assertEquals(DecodeState.Decoded(360_000L), request { vm.nextFrame() })
        assertEquals(DecodeState.Finished, request { vm.nextFrame() })
    }

    @Test
    fun aFrameSeekPastTheEndStopsAtTheEndOfStream() {
        addFile()
        open()
        vm.player.seekTo(0L, Sync.PREVIOUS_SYNC)
        // A target far beyond the 400_000 µs end; the timeout turns a hang into a failure rather
        // than a blocked test.
        val landed = runBlocking { withTimeout(5000) { vm.player.seekFrames(this, 10_000_000L) } }
        assertEquals(Long.MIN_VALUE, landed)
    }

    @Test
    fun muteDropsTheSoundEvenAfterConsent() {
        // Consent is set to show that muting still holds with it given.
        MainApplication.agreedPrivacyValue = true
        addFile(channels = 1)
        open()
        answerLikeTheScreen()
        vm.player.setMuted(true)
        assertTrue(vm.player.isMuted())
        play()
        waitFor { states.last() == DecodeState.Finished }
        // Nothing was written to the audio track while muted.
        assertEquals(0, audioBytes.get())

        // Sound on again (MuteToggleHandler's call), and a replay is heard.
        vm.player.setAudioEnabled(true)
        assertFalse(vm.player.isMuted())
        // As in the replay after Finished above, the renderers are stopped before playing again.
        vm.player.stopRenderers()
        play()
        waitFor { states.count { it == DecodeState.Finished } == 2 }
        assertTrue(audioBytes.get() > 0)
        // The mono file of addFile(channels = 1) is played as mono at its 22050 Hz rate.
        assertEquals(AudioFormat.CHANNEL_OUT_MONO, audioFormat!!.channelMask)
        assertEquals(22050, audioFormat!!.sampleRate)
    }

    @Test
    fun onPauseStopsPlayback() {
        addFile()
        open()
        answerLikeTheScreen()
        play()
        waitFor { positions().isNotEmpty() }
        vm.onPause()
        // onPause sets the Stop op at once; the answer to the next frame then pauses.
        assertEquals(PlaybackOp.Stop, vm.opState.value)
        waitFor { vm.playState.value == PlayState.Paused }
        val count = states.size
        idleFor(200)
        // No new states during the idle shows that playback stayed stopped.
        assertEquals(count, states.size)
    }

    @Test
    fun playbackOnAPlayerWithoutRenderersReportsNoFrame() {
        // setUp's player was never initialized: it has no renderers to play with.
        vm.startPlayback()
        idleFor(300)
        // The only state is Idle, the one already held when setUp began observing.
        assertEquals(listOf<DecodeState>(DecodeState.Idle), states)
        assertEquals(PlayState.Idle, vm.playState.value)
    }

    @Test
    @Config(shadows = [ReleaseCountingMediaCodec::class])
    fun aDecoderThatFailsToConfigureIsReleased() {
        // Counts configure attempts, each of which throws.
        val configured = AtomicInteger()
        // Registered after setUp's copy decoder for the same MIME type, as the decoder the frame
        // request below runs into.
        ShadowMediaCodec.addDecoder("video/avc", ShadowMediaCodec.CodecConfig(videoSample, videoSample,
            object : ShadowMediaCodec.CodecConfig.Codec {
                override fun process(input: ByteBuffer, output: ByteBuffer) = Unit
                override fun onConfigured(format: MediaFormat, surface: Surface?, crypto: MediaCrypto?, flags: Int) {
                    configured.incrementAndGet()
                    throw IllegalArgumentException("unsupported format")
                }
            }))
        addFile(audio = false)
        open()
        // Counting starts from zero here, just before the frame request.
        ReleaseCountingMediaCodec.released.set(0)
        request { vm.requestFrame(false) }
        assertTrue(configured.get() > 0)
        // Each failed configure is matched by exactly one release.
        assertEquals(configured.get(), ReleaseCountingMediaCodec.released.get())
    }

    @Test
    @Config(shadows = [ImageMediaCodec::class, JpegYuvImage::class])
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the frame's JPEG
    fun aFrameAskedForAgainComesFromTheCache() {
        addFile()
        // The extractor reads the same uri's tracks through the image codec shadows this test
        // enables.
        val extractor = FrameExtractor(app).apply { setSource(uri) }
        val got = mutableListOf<Pair<Bitmap, Long>>()
        runBlocking {
            // The same frame is asked for twice, and the callback receives the bitmap and its
            // position.
            repeat(2) { extractor.decodeFrames(80_000L, 100) { frame, at -> got += frame to at } }
        }
        assertEquals(listOf(80_000L, 80_000L), got.map { it.second })
        // The very same Bitmap instance the second time, so it came from the cache and was not
        // decoded again.
        assertSame(got[0].first, got[1].first)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // real Matrix arithmetic
    fun aViewResizedDuringAnAnimatedFitEndsFittedToItsNewSize() {
        // A square 1000 × 1000 view.
        val view = TextureView(app).apply { layout(0, 0, 1000, 1000) }
        val transformer = VideoTransformer(view)
        // A 2:1 video fitted to the square view, animated.
        transformer.setVideoSize(Size(1000, 500), false)
        // The view doubles its height while that runs: the video is fitted to the new size at once.
        view.layout(0, 0, 1000, 2000)
        // The listener is called directly to stand in for the layout pass the resize would bring.
        transformer.globalLayoutListener.onGlobalLayout()
        // 500 ms of Looper time lets the fit animation run to its end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        val values = FloatArray(9).also { view.getTransform(null).getValues(it) }
        // A 1000 × 500 video fitted to 1000 × 2000 fills the width (x scale 1) and is 500 tall, so
        // y scale is 500 / 2000 = 0.25, centred by (2000 − 500) / 2 = 750.
        assertEquals(1f, values[Matrix.MSCALE_X], 0.001f)
        assertEquals(0.25f, values[Matrix.MSCALE_Y], 0.001f)
        assertEquals(750f, values[Matrix.MTRANS_Y], 0.01f)
    }

    @Test
    fun theFrameCacheKeepsTheFramesOfOneVideo() {
        val frame = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)
        FrameCache(uri.toString()).put(40_000L, frame)
        // Two separate FrameCache objects with the same uri string share entries.
        assertSame(frame, FrameCache(uri.toString()).get(40_000L))
        // Another video's cache starts empty.
        assertNull(FrameCache("content://media/external/video/media/43").get(40_000L))
    }
}

/** ShadowMediaCodec with a count of the codecs released (release is native, a stub under Robolectric). */
@Implements(MediaCodec::class)
class ReleaseCountingMediaCodec : ShadowMediaCodec() {
    companion object {
        /**
         * Static because each codec gets its own shadow instance; the test resets it before
         * counting.
         */
        val released = AtomicInteger()
    }

    @Implementation
    protected fun native_release() {
        released.incrementAndGet()
    }
}
