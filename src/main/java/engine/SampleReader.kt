package engine

import java.nio.ByteBuffer
import media.MediaItem

/** Where a renderer reads the samples of its track from. */
interface SampleReader {
    /**
     * Reads the next sample of [item]'s track into [buffer]. At the end of the track the result
     * has isEndOfStream set and a negative size.
     */
    fun read(item: MediaItem, buffer: ByteBuffer): Sample

    class Sample(val isEndOfStream: Boolean, val size: Int, val timeUs: Long)
}
