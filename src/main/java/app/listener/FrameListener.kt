package app.listener

/** Told about each video frame: how early it is ([onFrameOffset], µs) just before it shows, then that it showed. */
interface FrameListener {
    fun onFrameOffset(offsetUs: Long)

    fun onFrameRendered(timeUs: Long)
}
