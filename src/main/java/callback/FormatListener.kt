package callback

import media.MediaItem

/** Told the track a renderer has taken. */
interface FormatListener {
    fun onFormatChanged(format: MediaItem)
}
