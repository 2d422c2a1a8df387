package callback

/** Holds the rendering thread back until a frame is due. */
interface FrameThrottle {
    fun sleepFor(timeUs: Long)
}
