package engine

import media.MediaItem
import source.DecoderSource

/**
 * One track's renderer as PlayerController and DecoderSource drive it: the source hands it samples
 * ([queueSample]) and asks it to render its output ([renderOutput]); the controller starts, pauses,
 * seeks and releases it.
 */
abstract class Renderer(private val trackType: Int) {
    private var streamItems: List<MediaItem> = emptyList()
    private var observer: TrackObserver? = null
    private var startNs = 0L
    private var baseUs = 0L
    private var firstFrame = true
    private var endOfStream = false

    var readPositionUs = -1L
    var decodePositionUs = -1L
    var startPositionUs = -1L
    var endPositionUs = -1L

    /** The timeout of one MediaCodec dequeue (µs). */
    val dequeueTimeout: Long = 10

    /** The time (µs) of the last output, -1 before the first, Long.MIN_VALUE at the end of stream. */
    abstract var positionUs: Long

    fun getTrackType(): Int = trackType

    open fun getTimeSource(): TimeSource? = null

    fun prepare() = onStarted()

    /** Takes the new stream's tracks from [source], which becomes the observer of the ones it reads. */
    fun onStreamChanged(format: List<MediaItem>, source: DecoderSource, currentPositionUs: Long) {
        val old = observer
        streamItems = format
        observer = source
        onStreamChanged(format, old, source, currentPositionUs)
    }

    abstract fun onStreamChanged(
        formats: List<MediaItem>,
        oldObserver: TrackObserver?,
        newObserver: TrackObserver?,
        positionUs: Long
    )

    /** The tracks of the current stream. */
    fun items(): List<MediaItem> = streamItems

    fun trackObserver(): TrackObserver? = observer

    /** Queues one sample of its track from [sample]; true when one was queued. */
    abstract fun queueSample(sample: SampleReader, endOfInput: Boolean): Boolean

    /**
     * Renders the output that is ready: a negative [positionUs] renders the next output in time;
     * otherwise outputs before [positionUs] are dropped.
     */
    open fun renderOutput(positionUs: Long): Long = positionUs

    /** The next frame starts the clock again, as after a pause or a seek. */
    open fun flush() {
        startNs = 0L
        firstFrame = true
    }

    /** Wall-clock time (System.nanoTime) at which the clock started, 0 when it has not. */
    fun startTimeNs(): Long = startNs

    fun setStartTimeNs(timeNs: Long) {
        startNs = timeNs
    }

    /** The media time (µs) at which the clock started. */
    fun baseTimeUs(): Long = baseUs

    fun setBaseTimeUs(timeUs: Long) {
        baseUs = timeUs
    }

    fun isFirstFrame(): Boolean = firstFrame

    fun setFirstFrame(first: Boolean) {
        firstFrame = first
    }

    fun setEndOfStream(ended: Boolean) {
        endOfStream = ended
    }

    open fun onStarted() {}

    open fun onDisabled(observer: TrackObserver?) {}

    open fun onPlay() {}

    open fun onPause() {}

    open fun onReset() {}

    open fun onPositionReset(positionUs: Long) {}

    open fun release() {}
}
