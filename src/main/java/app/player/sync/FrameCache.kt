package app.player.sync

import android.graphics.Bitmap
import cn.calmebex.aFrame.player.decoder.util.FrameLruCache

/**
 * The decoded frames of one video ([key], its Uri), by time (µs), kept in the app's one
 * FrameLruCache: a cache for another video empties it first.
 */
class FrameCache(key: String) {
    init {
        synchronized(FrameLruCache) {
            if (key != owner) {
                FrameLruCache.evictAll()
                owner = key
            }
        }
    }

    fun get(timeUs: Long): Bitmap? = FrameLruCache[timeUs]

    fun put(timeUs: Long, frame: Bitmap) {
        FrameLruCache.put(timeUs, frame)
    }

    private companion object {
        var owner: String? = null
    }
}
