package source

import android.media.MediaExtractor

/** Where a seek lands, as MediaExtractor.seekTo takes it: the sync sample before, nearest or after. */
enum class SeekMode(val extractorMode: Int) {
    PREVIOUS_SYNC(MediaExtractor.SEEK_TO_PREVIOUS_SYNC),
    CLOSEST_SYNC(MediaExtractor.SEEK_TO_CLOSEST_SYNC),
    NEXT_SYNC(MediaExtractor.SEEK_TO_NEXT_SYNC)
}
