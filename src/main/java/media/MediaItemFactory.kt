package media

import android.net.Uri

object MediaItemFactory {
    /** The item that stands for the whole file at [uri], as DecoderSource.open takes it. */
    fun fromUri(uri: Uri): MediaItem = MediaItem(uri = uri)
}
