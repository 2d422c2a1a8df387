package engine

/** A renderer's clock: the position it has reached, and the sync sample at or before a time. */
interface TimeSource {
    /** The position reached (µs), Long.MIN_VALUE once the stream ended. */
    fun toPlaybackTime(timeUs: Long): Long

    /** The time of the last sync sample at or before [timeUs], -1 when none is known. */
    fun findSyncTime(timeUs: Long): Long
}
