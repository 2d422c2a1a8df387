/*
 * Drives a MediaCodec decoder for one track, leaving decoder setup and output handling to
 * subclasses. queueSample and feedInputBuffer copy samples from a SampleReader into codec input
 * buffers, and ensureCodec creates the decoder on demand. renderOutput polls drainOutputBuffer,
 * which queues dequeued output buffers by presentation time and passes the earliest to
 * renderOutputBuffer. That call's return code decides whether the buffer leaves the queue, and the
 * rendered time becomes positionUs, with Long.MIN_VALUE for end of stream. Resets, position
 * resets, disables and stream changes go through flushCodec. An IllegalStateException caught in
 * flushCodec, queueSample or renderOutput releases the codec.
 */
package app.render

import android.media.MediaCodec
import android.os.SystemClock
import android.view.Surface
import java.nio.ByteBuffer
import java.util.PriorityQueue
import java.util.Queue
import engine.Renderer
import engine.SampleReader
import engine.TrackObserver
import media.MediaItem
import media.RenderTarget
import util.Logger

@Suppress("DEPRECATION")
abstract class CodecRenderer(
    trackType: Int,
    private var maxWaitMs: Long
) : Renderer(trackType) {
    /**
     * Holds dequeued output buffers not yet fully rendered, earliest presentation time at the
     * head. A PriorityQueue gives equal times no fixed order.
     */
    private val pendingOutputs: Queue<PendingBuffer> = PriorityQueue()
    private val pollIntervalMs = 2L
    var codec: MediaCodec? = null
        private set
    /** The Surface wrapper the codec renders to, released with the codec. */
    protected var outputSurface: Surface? = null
    /**
     * True once end-of-stream input is queued or signalled through queueSample; it enables the
     * idle count in drainOutputBuffer.
     */
    private var inputEnded = false
    /**
     * Counts drains that found no pending output after input ended; it resets whenever a buffer is
     * pending.
     */
    private var idleCount = 0
    var isOutputReady: Boolean = false
    /**
     * Backed by lastPositionUs: -1 before any output, then the last rendered presentation time,
     * and Long.MIN_VALUE at end of stream.
     */
    override var positionUs: Long

        get() = lastPositionUs

        set(value) {
            lastPositionUs = value
        }
    private var lastPositionUs = -1L
    /**
     * Pairs the codec index with its BufferInfo. A subclass may shift that info's offset and size
     * after a partial write, and the queue keeps the same object, so the next drain resumes there.
     */
    data class PendingBuffer(val index: Int, val info: MediaCodec.BufferInfo): Comparable<PendingBuffer> {
        override fun compareTo(other: PendingBuffer): Int {
            val currentPresentationTime = this.info.presentationTimeUs
            val otherPresentationTime = other.info.presentationTimeUs
            return when {
                currentPresentationTime < otherPresentationTime -> -1
                currentPresentationTime == otherPresentationTime -> 0
                else -> 1
            }
        }
    }
    /**
     * Returning null leaves the renderer without a codec. feedInputBuffer then returns false and
     * drainOutputBuffer reports BUFFER_SKIP.
     */
    abstract fun createDecoderConfig(): RenderTarget?
    abstract val inputFormat: MediaItem?
    abstract fun renderOutputBuffer(
        codec: MediaCodec, buffer: ByteBuffer?, index: Int, bufferInfo: MediaCodec.BufferInfo,
        positionUs: Long
    ): Long
    /**
     * Returns true only when a sample or the end-of-stream marker was queued. With no free input
     * buffer it sleeps 1 ms and returns false. inputFormat must be non-null whenever a codec
     * exists.
     */
    fun feedInputBuffer(reader: SampleReader): Boolean {
        // 确保codec已初始化
        ensureCodec()
        codec?.let { activeCodec ->
            val inputId = activeCodec.dequeueInputBuffer(dequeueTimeout)
            if (inputId < 0) {
                Thread.sleep(1)
                return false
            }

            val format = inputFormat!!
            val buffer: ByteBuffer = activeCodec.getInputBuffer(inputId)!!
            val result = reader.read(format, buffer)
            // A read that ends the stream with a negative size queues an empty buffer flagged
            // END_OF_STREAM. Any other read is queued as data and clears inputEnded.
            if (result.isEndOfStream && result.size < 0) {
                activeCodec.queueInputBuffer(
                    inputId,
                    0,
                    0,
                    result.timeUs,
                    MediaCodec.BUFFER_FLAG_END_OF_STREAM
                )
                inputEnded = true
            } else {
                activeCodec.queueInputBuffer(
                    inputId,
                    0,
                    result.size,
                    result.timeUs,
                    0
                )
                inputEnded = false
            }
            return true
        }
        return false
    }

    /**
     * Pending indexes are dropped first, because a codec flush returns every buffer to the codec.
     * onPause runs before the flush, and an IllegalStateException from either step releases the
     * codec instead.
     */
    fun flushCodec() {
        val currentCodec = codec
        pendingOutputs.clear()
        inputEnded = false
        try {
            onPause()
            currentCodec?.flush()
        } catch (e: IllegalStateException) {
            releaseCodec()
        }
    }

    /**
     * Creates nothing when createDecoderConfig returns null; codec is assigned only after start
     * succeeds, and any failure releases the created decoder and is rethrown.
     */
    fun initCodec() {
        val target = createDecoderConfig()
        target?.let {
            val decoder = MediaCodec.createDecoderByType(it.mimeType)
            runCatching {
                if (it.surfaceTexture == null) {
                    decoder.configure(it.format, null, it.crypto, it.flags)
                } else {
                    val surface = Surface(it.surfaceTexture)
                    // Stored before configure so the failure path can release it.
                    outputSurface = surface
                    decoder.configure(it.format, surface, it.crypto, it.flags)
                }
                decoder.start()
                codec = decoder
            }.onFailure {
                decoder.release()
                outputSurface?.release()
                outputSurface = null
                throw it
            }
        }
    }

    /**
     * Called before every feed and drain, so a released codec is rebuilt on next use.
     */
    fun ensureCodec() {
        if (codec == null) {
            initCodec()
        }
    }

    fun releaseCodec() {
        inputEnded = false
        val currentCodec = codec
        // A stop that throws IllegalStateException (a codec in error) is ignored; the codec is
        // released and the field cleared either way, so the next ensureCodec creates a new one.
        if (currentCodec != null) {
            try {
                currentCodec.stop()
            } catch (e: IllegalStateException) {
                // Ignore
            }
            currentCodec.release()
            codec = null
        }
        // The surface and the queued indexes are cleared even when no codec was set.
        outputSurface?.release()
        outputSurface = null

        // Clear pending data
        pendingOutputs.clear()
    }

    /**
     * A maxWaitMs of -1 never times out. Otherwise, with maxWaitMs of 50 and a start at 1_000 ms,
     * elapsedRealtime reaching 1_050 counts as timed out.
     */
    fun isTimedOut(startMillis: Long): Boolean {
        return if (maxWaitMs == -1L) false
        else (SystemClock.elapsedRealtime() - startMillis) >= maxWaitMs
    }

    /**
     * Returns a presentation time when a buffer was rendered, Long.MIN_VALUE at end of stream, or
     * a negative code such as a MediaCodec INFO value or BUFFER_SKIP.
     */
    override fun renderOutput(positionUs: Long): Long {
        super.renderOutput(positionUs)
        var output: Long = BUFFER_SKIP
        try {
            // 确保codec已初始化
            ensureCodec()
            val startTime = SystemClock.elapsedRealtime()
            var shouldRetry = true
            var timedOut = false
            // Each pass renders at most one buffer. Format and buffer changes retry at once,
            // try-again-later sleeps 2 ms and stops, and a timeout flushes the codec, dropping
            // every pending output.
            do {
                output = drainOutputBuffer(positionUs)
                if (output < 0) {
                    // Long.MIN_VALUE converts to 0 here, so end of stream falls to the else branch
                    // and stops the loop.
                    when (output.toInt()) {
                        MediaCodec.INFO_TRY_AGAIN_LATER -> {
                            Thread.sleep(pollIntervalMs)
                            shouldRetry = false
                        }
                        // 格式或缓冲区变化：继续轮询
                        MediaCodec.INFO_OUTPUT_FORMAT_CHANGED,
                        MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED -> Unit
                        else -> {
                            // BUFFER_SKIP keeps polling while there is a codec (stop releases
                            // it); other negatives, such as the end-of-stream sentinel, end the loop.
                            if (output == BUFFER_SKIP && codec != null) {
                                Thread.sleep(pollIntervalMs)
                            } else {
                                shouldRetry = false
                            }
                        }
                    }
                    timedOut = isTimedOut(startTime)
                    if (timedOut) {
                        flushCodec()
                    }
                } else {
                    shouldRetry = false
                }
            } while (shouldRetry && !timedOut)
        } catch (e: Exception) {
            Logger.log(e.toString())
            // A codec in an illegal state is released and the last drain result is returned; other
            // exceptions propagate.
            if (e is IllegalStateException) {
                releaseCodec()
            } else {
                throw e
            }
        }
        return output
    }

    /**
     * inputEnded first takes endOfInput, but a successful feed overwrites it from the read result.
     * An IllegalStateException releases the codec and returns false, and other failures are
     * rethrown.
     */
    override fun queueSample(sample: SampleReader, endOfInput: Boolean): Boolean {
        inputEnded = endOfInput
        var status = false
        runCatching {
            return@runCatching feedInputBuffer(sample)
        }.onFailure {
            if (it is IllegalStateException) {
                releaseCodec()
            } else {
                throw it
            }
        }.onSuccess {
            status = it
        }
        return status
    }

    override fun onReset() = flushCodec()

    /**
     * Sets end-of-stream on the base renderer before flushing, so subclass overrides that call
     * this act on an already flushed codec.
     */
    override fun onPositionReset(positionUs: Long) {
        setEndOfStream(true)
        flushCodec()
    }

    /**
     * Resets the base renderer's read, decode, start and end positions without touching the codec.
     * flushCodec calls this before every codec flush.
     */
    override fun onPause() {
        readPositionUs = 0
        decodePositionUs = -1
        startPositionUs = -1
        endPositionUs = -1
        setEndOfStream(true)
    }

    override fun onPlay() {
    }

    /**
     * The observer hears of the removal only when both it and inputFormat are non-null.
     */
    override fun onDisabled(observer: TrackObserver?) {
        if (inputFormat != null && observer != null) {
            observer.onTrackRemoved(inputFormat!!, this)
        }
        flushCodec()
    }

    override fun onStarted() {
    }

    /**
     * The new position becomes positionUs before the flush and is reported until the next buffer
     * renders.
     */
    override fun onStreamChanged(formats: List<MediaItem>, oldObserver: TrackObserver?, newObserver: TrackObserver?, positionUs: Long) {
        lastPositionUs = positionUs
        flushCodec()
    }

    /**
     * Unlike onPause, this sets readPositionUs to -1 and clears end-of-stream before releasing the
     * codec.
     */
    override fun release() {
        setEndOfStream(false)
        readPositionUs = -1
        decodePositionUs = -1
        startPositionUs = -1
        endPositionUs = -1
        releaseCodec()
    }

    /**
     * Dequeues at most one output buffer per call and renders only the queue head. The earliest
     * presentation time is rendered first even if it was dequeued later.
     */
    private fun drainOutputBuffer(positionUs: Long): Long {
        val currentCodec = codec ?: return BUFFER_SKIP
        val bufferInfo = MediaCodec.BufferInfo()
        val outputIndex = currentCodec.dequeueOutputBuffer(bufferInfo, dequeueTimeout)

        if (outputIndex >= 0) {
            pendingOutputs.offer(PendingBuffer(outputIndex, bufferInfo))
        }

        var shouldFlush = false
        while (true) {
            val pending = pendingOutputs.peek()
            if (pending == null) {
                // Only after input has ended do empty drains count. Once idleCount passes 200 /
                // dequeueTimeout the codec is flushed; for example, with a dequeueTimeout of 10
                // that happens when it reaches 21.
                if (inputEnded) {
                    idleCount++
                    shouldFlush = idleCount > (200 / dequeueTimeout)
                } else {
                    shouldFlush = false
                }
                break
            }

            val info = pending.info
            val index = pending.index
            idleCount = 0

            // Resets the buffer view to the info's current offset and size, which after a partial
            // write covers only the unwritten bytes.
            val buffer = currentCodec.getOutputBuffer(index)
            buffer?.let {
                it.position(info.offset)
                it.limit(info.offset + info.size)
            }

            val status = renderOutputBuffer(currentCodec, buffer, index, info, positionUs)
            // SUCCESS and SKIP remove the head, while FINISH keeps it for a later call. An
            // END_OF_STREAM flag turns the reported position into Long.MIN_VALUE.
            when (status) {
                BUFFER_SUCCESS -> {
                    lastPositionUs = info.presentationTimeUs
                    pendingOutputs.poll()
                    if ((info.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        lastPositionUs = Long.MIN_VALUE
                    }
                    return lastPositionUs
                }
                BUFFER_SKIP -> {
                    lastPositionUs = info.presentationTimeUs
                    pendingOutputs.poll()
                    if ((info.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        lastPositionUs = Long.MIN_VALUE
                        return lastPositionUs
                    }
                    return BUFFER_SKIP
                }
                BUFFER_FINISH -> {
                    lastPositionUs = info.presentationTimeUs
                    if ((info.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        lastPositionUs = Long.MIN_VALUE
                    }
                    return lastPositionUs
                }
                else -> return BUFFER_SKIP
            }
        }

        // 处理流结束和flush逻辑
        if (shouldFlush) {
            // Too many idle drains after input ended, so the codec is flushed and end of stream is
            // reported.
            flushCodec()
            lastPositionUs = Long.MIN_VALUE
            return lastPositionUs
        } else if (inputEnded) {
            // The queue is empty here, so outputIndex is a negative MediaCodec INFO code that
            // renderOutput acts on.
            Thread.sleep(1)
            return outputIndex.toLong()
        } else {
            return outputIndex.toLong()
        }
    }

    /**
     * These are negative codes distinct from MediaCodec's INFO constants, so they cannot be
     * mistaken for dequeue results or for presentation times of 0 or more.
     */
    companion object {
        // renderOutputBuffer 的返回码
        const val BUFFER_SUCCESS = -600L
        const val BUFFER_SKIP = -100L
        const val BUFFER_FINISH = -500L
    }
}
