package cn.calmebex.aFrame

import android.media.MediaExtractor
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowMediaExtractor

/**
 * ShadowMediaExtractor reads the samples ShadowMediaExtractor.addTrack stores (one sample per
 * buffer it fills) but leaves getSampleTime, getSampleFlags and seekTo to the native stubs (0, 0,
 * nothing). This shadow adds them for the test file: the samples of a track of type mime are
 * [Track.sampleSize] bytes each, [Track.sampleUs] apart, and every [Track.syncEvery]-th one is a
 * sync sample.
 */
@Implements(MediaExtractor::class)
class TimedMediaExtractor : ShadowMediaExtractor() {
    class Track(val sampleSize: Int, val sampleUs: Long, val syncEvery: Int, val count: Int)

    companion object {
        /** By MIME type. */
        val tracks = HashMap<String, Track>()
    }

    private fun field(name: String): Any? =
        ShadowMediaExtractor::class.java.getDeclaredField(name).apply { isAccessible = true }.get(this)

    private val selected: Int get() = field("selectedTrackIndex") as Int

    private fun readPositions() = field("trackSampleReadPositions") as IntArray

    private fun track(): Track? =
        if (selected < 0) null else tracks[getTrackFormat(selected).getString("mime")]

    private fun index(track: Track): Int = readPositions()[selected] / track.sampleSize

    @Implementation
    protected fun getSampleTime(): Long {
        val track = track() ?: return -1
        val index = index(track)
        return if (index >= track.count) -1 else index * track.sampleUs
    }

    @Implementation
    protected fun getSampleFlags(): Int {
        val track = track() ?: return 0
        return if (index(track) % track.syncEvery == 0) MediaExtractor.SAMPLE_FLAG_SYNC else 0
    }

    @Implementation
    protected fun seekTo(timeUs: Long, mode: Int) {
        val track = track() ?: return
        val at = (timeUs / track.sampleUs).toInt().coerceIn(0, track.count - 1)
        val before = at - at % track.syncEvery
        val after = (before + track.syncEvery).takeIf { it < track.count }
        val target = when {
            after == null || before * track.sampleUs == timeUs -> before
            mode == MediaExtractor.SEEK_TO_PREVIOUS_SYNC -> before
            mode == MediaExtractor.SEEK_TO_NEXT_SYNC -> after
            timeUs - before * track.sampleUs <= after * track.sampleUs - timeUs -> before
            else -> after
        }
        readPositions()[selected] = target * track.sampleSize
    }
}
