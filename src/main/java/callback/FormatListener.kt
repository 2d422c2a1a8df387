package callback

import p3.MediaItem

/** Told the track a renderer has taken. */
interface FormatListener {
    fun onFormatChanged(format: MediaItem)
}
