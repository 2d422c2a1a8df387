/*
 * Draws decoded video frames from a codec onto a SurfaceTexture and exposes a clock built from the
 * frames it shows. A stream change resets the codec, the sync queue and the position, then takes
 * the first video item as the input format. A decoder config exists only once both a surface and
 * an item with a mime type are set. Each output buffer updates positionUs, and a frame that
 * arrives with a negative caller position is also queued as a FrameSample that PositionClock later
 * searches.
 */
package app.render

import android.graphics.SurfaceTexture
import android.media.MediaCodec
import android.view.Surface
import app.listener.FrameListener
import app.sync.FrameSample
import app.sync.SyncQueue
import callback.FormatListener
import engine.TimeSource
import java.nio.ByteBuffer
import engine.TrackObserver
import media.MediaItem
import media.RenderTarget
import util.logMessage

/**
 * Both listeners may be null; the format listener hears of new video items, and the frame listener
 * gets each shown frame and the lateness of each shown frame after the first.
 */
class SurfaceRenderer @JvmOverloads constructor(
    private val timeoutUs: Long = 1_000_000,
    pollIntervalMs: Long = 150,
    private val toleranceUs: Long = 50_000,
    private var formatListener: FormatListener? = null,
    private var frameListener: FrameListener? = null,
) : CodecRenderer(1, -1) {

    private var surface: SurfaceTexture? = null

    private var currentItem: MediaItem? = null

    /**
     * The clock is built on first access and the same instance is reused afterward.
     */
    private val clockHolder = lazy { PositionClock() }
    private val syncQueue = SyncQueue()

    override val inputFormat: MediaItem?
        get() = currentItem

    /**
     * Returns null until setSurface and a video stream have both arrived, so the codec cannot be
     * configured early.
     */
    override fun createDecoderConfig(): RenderTarget? {
        val format = currentItem
        val target = this@SurfaceRenderer.surface
        return if (target != null && format != null) {
            format.mimeType?.let { mime ->
                RenderTarget(mime, format.mediaFormat, target, null, 0)
            }
        } else {
            null
        }
    }

    @Throws(InterruptedException::class)
    override fun renderOutputBuffer(
        codec: MediaCodec,
        buffer: ByteBuffer?,
        index: Int,
        bufferInfo: MediaCodec.BufferInfo,
        positionUs: Long,
    ): Long {
        val timestampUs = bufferInfo.presentationTimeUs
        val texture = this@SurfaceRenderer.surface
        // A missing surface or an empty buffer is released without drawing but still returns
        // success, so the codec keeps draining.
        return if (texture != null && bufferInfo.size > 0) {
            val delta = if (toleranceUs > 0) toleranceUs else 1L
            val window = (timestampUs - delta)..(timestampUs + delta)
            // A negative position from the caller marks the first frame after a reset: it sets the
            // position, is recorded as a sync sample and is always shown.
            if (positionUs < 0L) {
                this.positionUs = timestampUs
                val sample = FrameSample().apply {
                    setTimeUs(this@SurfaceRenderer.positionUs)
                    if ((bufferInfo.flags and MediaCodec.BUFFER_FLAG_KEY_FRAME) != 0) {
                        setKeyFrame(true)
                    }
                }
                syncQueue.add(sample)
                // Example: base 0, presentation 100_000us and 80ms since the start stamp give late
                // = 100_000 - 0 - 80_000 = 20_000us, so the frame is 20ms ahead.
                if (startTimeNs() > 0L) {
                    val elapsedNs = System.nanoTime() - startTimeNs()
                    val late = bufferInfo.presentationTimeUs - baseTimeUs() - (elapsedNs / 1_000)
                    frameListener?.onFrameOffset(late)
                    codec.releaseOutputBuffer(index, true)
                    frameListener?.onFrameRendered(timestampUs)
                } else {
                    setStartTimeNs(System.nanoTime())
                    // Only the very first frame uses its own timestamp as the base; later restarts
                    // measure from zero.
                    if (isFirstFrame()) {
                        setBaseTimeUs(bufferInfo.presentationTimeUs)
                        setFirstFrame(false)
                    } else {
                        setBaseTimeUs(0L)
                    }
                    codec.releaseOutputBuffer(index, true)
                    frameListener?.onFrameRendered(timestampUs)
                }
                BUFFER_SUCCESS
            } else {
                // Frames at or past the requested position are shown; earlier ones are dropped
                // with BUFFER_SKIP, and positionUs stays unchanged.
                if (bufferInfo.presentationTimeUs >= positionUs) {
                    this.positionUs = timestampUs
                    codec.releaseOutputBuffer(index, true)
                    frameListener?.onFrameRendered(timestampUs)
                    BUFFER_SUCCESS
                } else {
                    codec.releaseOutputBuffer(index, false)
                    BUFFER_SKIP
                }
            }
        } else {
            buffer?.clear()
            codec.releaseOutputBuffer(index, false)
            BUFFER_SUCCESS
        }
    }

    val clock: TimeSource
        get() = clockHolder.value

    override fun getTimeSource(): TimeSource = clock

    override fun onPause() {
        super.onPause()
        logMessage("start onPause")
    }

    override fun onStreamChanged(
        format: List<MediaItem>,
        oldObserver: TrackObserver?,
        newObserver: TrackObserver?,
        positionUs: Long,
    ) {
        super.onStreamChanged(format, oldObserver, newObserver, positionUs)
        // The old item is torn down and the position is set to -1, so the next output frame takes
        // the first-frame path.
        currentItem?.let { old ->
            oldObserver?.onTrackRemoved(old, this@SurfaceRenderer)
            syncQueue.clear()
            releaseCodec()
            this.positionUs = -1L
            currentItem = null
        }
        for (it in items()) {
            if (it.isVideo) {
                currentItem = it
                newObserver?.onTrackAdded(it, this@SurfaceRenderer)
                syncQueue.clear()
                formatListener?.onFormatChanged(it)
                isOutputReady = true
                return
            }
        }
        // A list of items with no video marks output as not ready; an empty list leaves the flags
        // unchanged.
        if (items().isNotEmpty()) {
            this.positionUs = -1L
            syncQueue.clear()
            isOutputReady = false
        }
    }

    override fun release() {
        super.release()
        surface = null
    }

    /**
     * An item that is already current is announced again to the observer once a surface exists.
     */
    fun setSurface(surface: SurfaceTexture) {
        this@SurfaceRenderer.replaceSurface(surface)
        currentItem?.let { item ->
            trackObserver()?.onTrackAdded(item, this@SurfaceRenderer)
        }
    }

    /**
     * The codec output is swapped in place only when a codec, an old surface and a new surface all
     * exist. The new Surface is created before the old one is released. Any other change releases
     * the codec.
     */
    fun replaceSurface(newSurface: SurfaceTexture?) {
        if (newSurface != surface) {
            val codec = this.codec
            if (codec != null && surface != null && newSurface != null) {
                val output = Surface(newSurface)
                codec.setOutputSurface(output)
                outputSurface?.release()
                outputSurface = output
            } else {
                releaseCodec()
            }
            surface = newSurface
        }
    }

    inner class PositionClock : TimeSource {
        override fun findSyncTime(timeUs: Long): Long {
            if (syncQueue.isEmpty()) {
                return -1L
            }
            return syncQueue.positionAt(timeUs)
        }

        /**
         * Ignores timeUs and returns the timestamp of the last frame shown.
         */
        override fun toPlaybackTime(timeUs: Long): Long = positionUs
    }
}
