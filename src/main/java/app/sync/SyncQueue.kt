package app.sync

/** The frames a video renderer has shown since its stream began, for finding sync frames. */
class SyncQueue {
    private val samples = ArrayList<FrameSample>()

    @Synchronized
    fun add(sample: FrameSample) {
        samples.add(sample)
    }

    @Synchronized
    fun clear() {
        samples.clear()
    }

    @Synchronized
    fun isEmpty(): Boolean = samples.isEmpty()

    /** The time of the last key frame at or before [timeUs], -1 when none was shown. */
    @Synchronized
    fun positionAt(timeUs: Long): Long =
        samples.filter { it.isKeyFrame && it.timeUs <= timeUs }.maxOfOrNull { it.timeUs } ?: -1L
}
