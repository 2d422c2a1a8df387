/*
 * Drives playback and frame stepping for one media source by coordinating a DecoderSource with the
 * renderers built by RendererFactory. initialize must run first: it creates the decoder source,
 * the renderer array and the time source taken from the video renderer, and setDataSource then
 * opens a Uri and hands its format and the source to each renderer. Playback and seeking loop on
 * drainRenderers and then read a renderer position, where a negative value means nothing has been
 * rendered yet and Long.MIN_VALUE means end of stream. The paused flag is shared with the
 * coroutines launched by startPlayback and stops their loops.
 */
package app.player.sync

import android.content.Context
import android.graphics.Matrix
import android.graphics.SurfaceTexture
import android.net.Uri
import android.os.SystemClock
import app.render.AudioRenderer
import render.RendererFactory
import app.render.SurfaceRenderer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlin.jvm.internal.Ref
import java.util.concurrent.atomic.AtomicBoolean
import engine.Renderer
import engine.TimeSource
import source.DecoderSource
import source.DecoderSourceFactory
import source.SeekMode
import media.MediaItem
import media.MediaItemFactory
import callback.FormatListener
import app.listener.FrameListener
import callback.FrameThrottle
import model.PlayState

// Track types reported by Renderer.getTrackType()
private const val TRACK_TYPE_VIDEO = 1
private const val TRACK_TYPE_AUDIO = 2

class PlayerController {
  private var surface: SurfaceTexture? = null
  private var paused = false

  /**
   * setDataSource replaces this with 1000000 divided by a positive frame rate, so 25 fps gives
   * 40000; seekAndFetch uses one and a half times this value as its allowed gap.
   */
  var seekToleranceMs = 100L

  /**
   * Assigned only by initialize; stopRenderers and stop check isInitialized, while the other
   * methods that use it throw if called earlier.
   */
  private lateinit var renderers: Array<Renderer>
  /**
   * Time source of the first video renderer, or null when there is none; getPosition then returns
   * 0 and toSyncTime returns -1.
   */
  private var seekMap: TimeSource? = null

  private var decoderSource: DecoderSource? = null
  var headers: Map<String, String>? = null

  var playbackState: PlayState = PlayState.Idle

  /**
   * One instance is passed as both listener arguments to RendererFactory, so it counts rendered
   * frames, keeps the latest format and performs the frame sleeps.
   */
  inner class RendererCallback : FormatListener, FrameListener, FrameThrottle {
    lateinit var format: MediaItem
    var listener: FormatListener? = null
    var frameCount = 0
    var lastFrameTime = 0L

    /**
     * Frame offsets block the calling thread through sleepFor.
     */
    override fun onFrameOffset(offsetUs: Long) = sleepFor(offsetUs)

    override fun onFrameRendered(timeUs: Long) {
      lastFrameTime = SystemClock.elapsedRealtime()
      frameCount++
    }

    @Throws(InterruptedException::class)
    override fun sleepFor(timeUs: Long) {
      if (timeUs > 1) {
        // Values of 1 or less skip sleeping. Otherwise the value is split into a millisecond part
        // and a remainder below 1000 µs, which is passed in nanoseconds as the second Thread.sleep
        // argument; 2500 gives sleep(2, 500_000).
        Thread.sleep(
          timeUs / 1000,
          ((timeUs % 1000) * 1000).toInt()
        )
      }
    }

    /**
     * The listener is told before format is stored, and reading the lateinit format before the
     * first call throws.
     */
    override fun onFormatChanged(format: MediaItem) {
      listener?.onFormatChanged(format)
      this.format = format
    }
  }

  private val frameListener = RendererCallback()

  fun drainRenderers(
    expectMoreData: Boolean,
    predicate: () -> Boolean = { true }
  ) {
    // Starts true so the loop runs at least once when the predicate allows it.
    var didWork = true
    try {
      // Repeats while the decoder source reports that a pass did work and the predicate holds; any
      // exception, including one raised before initialize or after stop, ends the loop without
      // being passed on.
      while (didWork && predicate()) {
        didWork = decoderSource!!.drainRenderers(expectMoreData)
      }
    } catch (e: Exception) {}
  }

  fun seekTo(timeUs: Long, seekMode: SeekMode): Long
  {
    // The decoder source may land away from timeUs depending on seekMode, so renderers are reset
    // to the landed time, which is also returned.
    val landedUs = decoderSource!!.seek(timeUs, seekMode)
    renderers.forEach { renderer ->
      renderer.onPositionReset(landedUs)
    }
    return landedUs
  }

  suspend fun seekFrames(scope: CoroutineScope, timeUs: Long): Long {
    var didSeek = false
    val seekRenderer = renderers.find { it.getTrackType() == TRACK_TYPE_VIDEO }
    // Mutable holder written by the launched coroutine; starting at -1 means a pass that throws
    // leaves it below any non-negative target, so the loop runs again.
    val actualSeek = Ref.LongRef().apply { element = -1L }
    while (!didSeek) {
      withContext(Dispatchers.Default) {
        // Each pass drains on Default, then renders output on IO and waits for it with join before
        // testing the result.
        drainRenderers(true)
      }
      try {
        scope.launch(Dispatchers.IO) {
          actualSeek.element = seekRenderer?.renderOutput(timeUs)!!
        }.join()
      } catch (e: Exception) {}
      // Repeats draining and rendering until the video renderer reports a position at or past the
      // target, or the end of stream (Long.MIN_VALUE).
      didSeek = actualSeek.element >= timeUs || actualSeek.element == Long.MIN_VALUE
    }
    return actualSeek.element
  }

  fun width(): Int {
    return decoderSource!!.width
  }

  fun height(): Int {
    return decoderSource!!.height
  }

  fun rotation(): Int {
    return decoderSource!!.rotation
  }

  fun stopRenderers() {
    // Lets this run safely on a controller that was never initialized.
    if (::renderers.isInitialized) {
      renderers.forEach { it.onReset() }
    }
  }

  fun start() {
    renderers.forEach { it.onPlay() }
  }

  fun pauseRenderers() {
    renderers.forEach { it.onPause() }
  }

  fun flush() {
    renderers.forEach { it.flush() }
  }

  fun stop() {
    if (::renderers.isInitialized) {
      renderers.forEach { it.release() }
    }
    // After this, methods that use decoderSource!! throw until initialize runs again.
    decoderSource?.release()
    decoderSource = null
  }

  fun seekToClosestSync() {
    seekTo(0, SeekMode.CLOSEST_SYNC)
  }

  suspend fun syncClock(scope: CoroutineScope): Long {
    // Starts at -100 so an exception on the first read still counts as not yet positioned. One
    // drain and read happen before the loop, which repeats them until the position is non-negative
    // or Long.MIN_VALUE; reads of -100 then 0 return 0.
    var videoPositionUs = Ref.LongRef().apply { element = -100 }
    val videoRenderer = renderers.find { it.getTrackType() == TRACK_TYPE_VIDEO }
    withContext(Dispatchers.Default) {
      drainRenderers(true)
    }
    try {
      scope.launch(Dispatchers.IO) {
        videoPositionUs.element = videoRenderer?.positionUs!!
      }.join()
    } catch (e: Exception) {}
    do {
      videoPositionUs.element.let {
        if (it < 0L &&
             it != Long.MIN_VALUE) {
          withContext(Dispatchers.Default) {
            drainRenderers(true)
          }
          try {
            scope.launch(Dispatchers.IO) {
              videoPositionUs.element = videoRenderer?.positionUs!!
            }.join()
          } catch (e: Exception) {}
        }
      }
    } while (videoPositionUs.element < 0 && videoPositionUs.element != Long.MIN_VALUE)
    return videoPositionUs.element
  }

  suspend fun startPlayback(scope: CoroutineScope, isStreaming: Boolean = false) {
    // Always the opposite of isStreaming, so the branch below depends only on output readiness and
    // isStreaming.
    val isPassthrough = !isStreaming
    val renderTimeUs = Ref.LongRef().apply { element = -100 }

    // A missing audio renderer makes this cast throw, and the error reaches the caller without
    // anything drained.
    val audioRenderer = renderers.find {
      it.getTrackType() == TRACK_TYPE_AUDIO
    } as AudioRenderer

    // Audio and video are driven by two coroutines sharing one lock on the decoder source
    if (audioRenderer.isOutputReady &&
         !isStreaming &&
         isPassthrough) {
      // Cleared by the render coroutine when it finishes, which ends the audio loop.
      val hasMore = AtomicBoolean(true)
      // Keeps the two coroutines from draining at the same time.
      val lock = Mutex()

      // The first drain and the audio coroutine only queue samples; frames and sound are rendered
      // by the video coroutine, so one call shows one frame.
      withContext(Dispatchers.Default) {
        drainRenderers(true)
      }

      val audioThread = scope.launch(Dispatchers.Default) {
        // The audio position is read but discarded. This loop ends when the video coroutine
        // clears hasMore, when paused becomes true, or on cancellation.
        while (hasMore.get() && !paused && isActive) {
          (renderers.find {
            it.getTrackType() == TRACK_TYPE_AUDIO
          } as AudioRenderer).positionUs
          lock.withLock {
            drainRenderers(true)
          }
        }
      }
      val renderThread = scope.launch(Dispatchers.Default) {
        do {
          val videoRenderer = renderers.find {
            it.getTrackType() == TRACK_TYPE_VIDEO
          } as SurfaceRenderer
          lock.withLock {
            drainRenderers(false)
          }
          // The loop continues while this is negative and not end of stream.
          renderTimeUs.element = videoRenderer.positionUs
        } while (isActive &&
          !paused &&
          (renderTimeUs.element < 0) &&
          (renderTimeUs.element != Long.MIN_VALUE))
        hasMore.set(false)
      }

      // Returns only after both coroutines have finished.
      audioThread.join()
      renderThread.join()
    } else {
      // This path drains on the caller's context and, unlike the coroutine path, does not check
      // paused.
      do {
        drainRenderers(isStreaming)
        val videoRenderer = renderers.find {
          it.getTrackType() == TRACK_TYPE_VIDEO
        } as SurfaceRenderer
        renderTimeUs.element = videoRenderer.positionUs
      } while (renderTimeUs.element < 0 && renderTimeUs.element != Long.MIN_VALUE)
    }
  }

  fun duration(): Long {
    val durationUs = decoderSource!!.duration
    // Durations of zero or less are reported as -1.
    if (durationUs > 0) {
      return decoderSource!!.duration
    }
    return -1L
  }

  fun getPosition(): Long {
    // Passes duration(), which may be -1, to the time source.
    return if (seekMap == null) 0L else seekMap!!.toPlaybackTime(duration())
  }

  fun toSyncTime(position: Long): Long
  {
    if (seekMap == null) {
      return -1L
    }
    // A negative position, such as -1, is replaced by the time source's current playback time
    // before the nearest sync time is looked up.
    val pos: Long = if (position < 0) {
      // Use the current media position if none is supplied
      seekMap!!.toPlaybackTime(duration())
    } else {
      position
    }
    return seekMap!!.findSyncTime(pos)
  }

  fun videoTrackCount(): Int {
    if (decoderSource!!.format.isEmpty()) {
      return 0
    }
    var count = 0
    decoderSource!!.format.forEach { mediaItem ->
      if (mediaItem.isVideo) {
        // incrementExact throws ArithmeticException on overflow instead of wrapping.
        count = Math.incrementExact(count)
      }
    }
    return count
  }

  fun audioTrackCount(): Int {
    if (decoderSource!!.format.isEmpty()) {
      return 0
    }
    var count = 0
    decoderSource!!.format.forEach { mediaItem ->
      if (mediaItem.isAudio) {
        count = Math.incrementExact(count)
      }
    }
    return count
  }

  /** The application context the player was initialized with, for the frame grabber. */
  var appContext: Context? = null
    private set

  fun initialize(context: Context) {
    // Keeps the application context rather than the context passed in.
    appContext = context.applicationContext
    val decoderSourceFactory = DecoderSourceFactory()
    decoderSource = decoderSourceFactory.create(context)
    renderers = RendererFactory().create(frameListener, frameListener)
    // The first video renderer supplies the time source used by getPosition, toSyncTime and
    // seekAndFetch.
    seekMap = renderers.firstOrNull {
      it.getTrackType() == TRACK_TYPE_VIDEO
    }?.getTimeSource()
  }

  fun isMuted(): Boolean
  {
    // Reads isPassthrough of the audio renderer; the cast throws when no audio renderer exists.
    return (renderers.find { it.getTrackType() == TRACK_TYPE_AUDIO }
            as AudioRenderer).isPassthrough
  }

  fun setMuted(muted: Boolean) {
    (renderers.find { it.getTrackType() == TRACK_TYPE_AUDIO }
      as AudioRenderer).isPassthrough = muted
  }

  /** Sound on (true) or off: the opposite of [setMuted]. */
  fun setAudioEnabled(enabled: Boolean) {
    setMuted(!enabled)
  }

  /** Stops playback loops while true; playback needs false. */
  fun setPaused(paused: Boolean) {
    this.paused = paused
  }

  /** Called when stepping changes direction: the next frame starts the clock again, as after [flush]. */
  fun resetDecoder() {
    flush()
  }

  fun setDataSource(uri: Uri): Boolean
  {
    // open is tried only when canHandle accepts the Uri, and runCatching turns an exception from
    // open into a false result.
    var supportRendering = decoderSource!!.canHandle(uri)
    if (supportRendering) {
      val result = runCatching {
        decoderSource!!.open(MediaItemFactory.fromUri(uri), headers)
      }
      supportRendering = result.isSuccess
      if (result.isSuccess) {
        val format = decoderSource!!.format
        renderers.forEach { renderer ->
          decoderSource!!.getFrameRate().takeIf { it > 0 }?.let { seekToleranceMs = 1000000L / it }
          renderer.prepare()
          // Each renderer is prepared and then given the format, the source and a start position
          // of 0.
          renderer.onStreamChanged(
            format = format,
            source = decoderSource!!,
            currentPositionUs = 0
          )
        }
      }
    }
    return supportRendering
  }

  fun setSurface(surface: SurfaceTexture, initMatrix: Matrix) {
    this.surface = surface
    // Only the first video renderer gets the surface, and only when it is a SurfaceRenderer.
    renderers.firstOrNull {
      it.getTrackType() == TRACK_TYPE_VIDEO
    }?.let { (it as? SurfaceRenderer)?.setSurface(surface) }
  }

  suspend fun seekAndFetch(scope: CoroutineScope): Long
  {
    // Example with tolerance 40000: error is 60000.0; a position of 1000000 with sync time 900000
    // differs by 100000, which exceeds 60000, so the target becomes 940000. A sync time of -1
    // takes the same path, and a position of 0 gives 0.
    val seekPosition = seekMap?.toPlaybackTime(0) ?: 0L
    var seekToTime = toSyncTime(seekPosition)
    val error = seekToleranceMs + seekToleranceMs * 0.5
    val timeDifference = seekPosition - seekToTime
      if (seekToTime < 0 || timeDifference > error) {
        seekToTime = if (seekPosition > 0) {
          val offsetTime: Long = (seekPosition - error).toLong()
          offsetTime.coerceAtLeast(0)
        } else {
          0
        }
      }

    // If the seek lands exactly on the current frame (a sync frame), it goes back by the allowed gap
    // instead.
    if  (seekTo(seekToTime, SeekMode.PREVIOUS_SYNC) == seekPosition) {
      seekToTime = (seekPosition - error).toLong().coerceAtLeast(0)
      seekTo(seekToTime, SeekMode.PREVIOUS_SYNC)
    }

    // Frames are then decoded forward from seekToTime until the video renderer reaches it or the
    // stream ends.
    return seekFrames(scope, seekToTime)
  }
}
