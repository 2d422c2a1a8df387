package media

import android.media.AudioFormat
import android.media.MediaFormat
import android.net.Uri

/**
 * One track of a media file as MediaExtractor reports it ([trackIndex], [mediaFormat]), or, made
 * from a Uri only, the file to open.
 */
class MediaItem(
    val mediaFormat: MediaFormat = MediaFormat(),
    val trackIndex: Int = -1,
    val uri: Uri? = null
) {
    val mimeType: String?
        get() = mediaFormat.getString(MediaFormat.KEY_MIME)

    val isVideo: Boolean
        get() = mimeType?.startsWith("video/") == true

    val isAudio: Boolean
        get() = mimeType?.startsWith("audio/") == true

    val channelCount: Int
        get() = mediaFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT, 2)

    val sampleRate: Int
        get() = mediaFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE, 44100)

    /** The PCM encoding a decoder of this track puts out: 16-bit unless the format says otherwise. */
    val encoding: Int
        get() = mediaFormat.getInteger(MediaFormat.KEY_PCM_ENCODING, AudioFormat.ENCODING_PCM_16BIT)
}
