package engine

import media.MediaItem

/** Told which renderer reads which track, so the track's samples reach it. */
interface TrackObserver {
    fun onTrackAdded(item: MediaItem, renderer: Renderer)

    fun onTrackRemoved(item: MediaItem, renderer: Renderer)
}
