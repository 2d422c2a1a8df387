package source

import android.content.Context
import android.media.MediaExtractor
import android.media.MediaFormat
import android.net.Uri
import engine.Renderer
import java.nio.ByteBuffer
import engine.SampleReader
import engine.TrackObserver
import media.MediaItem

/**
 * The open media file: its tracks and video properties from MediaExtractor, and the samples the
 * renderers read. Each track a renderer reads gets its own MediaExtractor with only that track
 * selected.
 */
class DecoderSource(private val context: Context) : SampleReader, TrackObserver {
    /** The file's tracks, in MediaExtractor's order. */
    var format: List<MediaItem> = emptyList()
        private set
    var width = 0
        private set
    var height = 0
        private set
    var rotation = 0
        private set
    /** The longest track's duration (µs), 0 when the file gives none. */
    var duration = 0L
        private set

    private var frameRate = 0
    private var uri: Uri? = null
    private var headers: Map<String, String>? = null
    private val readers = LinkedHashMap<MediaItem, Renderer>()
    private val extractors = HashMap<Int, MediaExtractor>()
    private val ended = HashSet<Int>()
    private val lastTimeUs = HashMap<Int, Long>()

    /** Whether MediaExtractor can open this kind of Uri. */
    fun canHandle(uri: Uri): Boolean = uri.scheme in SCHEMES

    /** Opens the file [item] stands for (MediaItemFactory.fromUri) and reads its tracks; throws if it can't. */
    fun open(item: MediaItem, headers: Map<String, String>?) {
        val extractor = MediaExtractor()
        try {
            extractor.setDataSource(context, item.uri!!, headers)
            val tracks = (0 until extractor.trackCount).map {
                MediaItem(extractor.getTrackFormat(it), it, item.uri)
            }
            release()
            format = tracks
        } finally {
            extractor.release()
        }
        uri = item.uri
        this.headers = headers
        val video = format.firstOrNull { it.isVideo }?.mediaFormat
        width = video?.getInteger(MediaFormat.KEY_WIDTH, 0) ?: 0
        height = video?.getInteger(MediaFormat.KEY_HEIGHT, 0) ?: 0
        rotation = video?.getInteger(MediaFormat.KEY_ROTATION, 0) ?: 0
        frameRate = video?.getNumber(MediaFormat.KEY_FRAME_RATE)?.toInt() ?: 0
        duration = format.maxOfOrNull { it.mediaFormat.getLong(MediaFormat.KEY_DURATION, 0L) } ?: 0L
    }

    /** The video track's frame rate, 0 when the file gives none. */
    fun getFrameRate(): Int = frameRate

    override fun onTrackAdded(item: MediaItem, renderer: Renderer) {
        readers[item] = renderer
        if (!extractors.containsKey(item.trackIndex)) {
            extractors[item.trackIndex] = MediaExtractor().apply {
                setDataSource(context, uri!!, headers)
                selectTrack(item.trackIndex)
            }
        }
    }

    override fun onTrackRemoved(item: MediaItem, renderer: Renderer) {
        readers.remove(item)
        extractors.remove(item.trackIndex)?.release()
        ended.remove(item.trackIndex)
    }

    override fun read(item: MediaItem, buffer: ByteBuffer): SampleReader.Sample {
        val extractor = extractors[item.trackIndex]
        val size = extractor?.readSampleData(buffer, 0) ?: -1
        if (extractor == null || size < 0) {
            ended.add(item.trackIndex)
            return SampleReader.Sample(true, -1, lastTimeUs[item.trackIndex] ?: 0L)
        }
        val timeUs = extractor.sampleTime
        lastTimeUs[item.trackIndex] = timeUs
        extractor.advance()
        return SampleReader.Sample(false, size, timeUs)
    }

    /**
     * One turn of work: each renderer queues a sample of its track (until the track ends); unless
     * [expectMoreData] (the caller shows the video itself, as a frame seek does), the video renders
     * its next frame, at its time, and the other tracks (sound) render what they have until they are
     * [LEAD_US] ahead of it. Returns true while there is more to do before a video frame shows:
     * something was queued or rendered, and no video frame (nor the video's end) came out.
     */
    fun drainRenderers(expectMoreData: Boolean): Boolean {
        var worked = false
        var shown = false
        for ((item, renderer) in readers.entries.toList()) {
            if (queue(item, renderer)) worked = true
            if (expectMoreData) continue
            if (item.isVideo) {
                val output = renderer.renderOutput(-1L)
                if (output >= 0L || output == Long.MIN_VALUE) shown = true
                continue
            }
            while (renderer.positionUs <= videoPositionUs() + LEAD_US) {
                val output = renderer.renderOutput(-1L)
                if (output < 0L && output != Long.MIN_VALUE) break
                worked = true
                if (output == Long.MIN_VALUE) break
                queue(item, renderer)
            }
        }
        return worked && !shown
    }

    private fun queue(item: MediaItem, renderer: Renderer): Boolean =
        item.trackIndex !in ended && renderer.queueSample(this, false)

    /** Where the video stands (µs), so far ahead as to hold nothing back when there is none. */
    private fun videoPositionUs(): Long =
        readers.entries.firstOrNull { it.key.isVideo }?.value?.positionUs?.coerceAtLeast(0L)
            ?: Long.MAX_VALUE / 2

    /** Moves every track to [timeUs] as [mode] says; returns where the video (else the first track) landed. */
    fun seek(timeUs: Long, mode: SeekMode): Long {
        ended.clear()
        extractors.values.forEach { it.seekTo(timeUs, mode.extractorMode) }
        // The sound starts again where it landed, whatever it had rendered before.
        readers.forEach { (item, renderer) -> if (!item.isVideo) renderer.positionUs = -1L }
        val landed = readers.keys.firstOrNull { it.isVideo } ?: readers.keys.firstOrNull()
        return landed?.let { extractors[it.trackIndex]?.sampleTime } ?: timeUs
    }

    fun release() {
        extractors.values.forEach { it.release() }
        extractors.clear()
        readers.clear()
        ended.clear()
        lastTimeUs.clear()
    }

    private companion object {
        val SCHEMES = setOf("content", "file", "android.resource", "http", "https")

        /** How far (µs) the sound may run ahead of the video frame shown. */
        const val LEAD_US = 200_000L
    }
}
