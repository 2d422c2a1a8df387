package app.sync

/** A shown video frame: its time (µs) and whether it is a sync (key) frame. */
class FrameSample {
    private var time = 0L
    private var key = false

    val timeUs: Long
        get() = time

    val isKeyFrame: Boolean
        get() = key

    fun setTimeUs(timeUs: Long) {
        time = timeUs
    }

    fun setKeyFrame(keyFrame: Boolean) {
        key = keyFrame
    }
}
