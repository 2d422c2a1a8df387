/*
 * Holds a media file's path and metadata, and turns its optional time fields into microseconds.
 * The millisecond field takes priority over the seconds field for each of start, end and duration.
 * copyWith replaces only the three seconds fields and keeps every other constructor value.
 */
package app.media

class MediaInfo(

   	val canonicalPath: FilePath,

   	val isSeekable: Boolean = false,

	val comment: String = "",

	val sizeBytes: Long = -1,

	val bitrate: Long = -1,

	val frameRate: Long = -1,

	val rotation: Int = -1,

	val timestampUs: Long = -1,

	val width: Int = -1,

	val height: Int = -1,

    val durationMs: Long? = null,

    val startMs: Long? = null,

    val endMs: Long? = null,

    val durationSecs: Int? = null,

    val startSecs: Int? = null,

    val endSecs: Int? = null,

) {

	/**
	 * Not passed on by copyWith: the copy starts with its own empty list.
	 */
	val items = mutableListOf<Any>()

    fun copyWith(
		durationSecs: Int?,
		startSecs: Int?,
		endSecs: Int?
	) = MediaInfo(
		canonicalPath, isSeekable, comment, sizeBytes, bitrate,
		frameRate, rotation, timestampUs, width, height,
		durationMs, startMs, endMs, durationSecs, startSecs, endSecs
	)

    val endTime: Long? get() {
        return endMs?.let { ms -> TimeUtils.toUs(ms) }
            ?: endSecs?.let { secs -> secs.toLong() * 1_000_000 }
    }

    val startTime: Long? get() {
        return startMs?.let { ms -> TimeUtils.toUs(ms) }
            ?: startSecs?.let { secs -> secs.toLong() * 1_000_000 }
    }

	/**
	 * For example, durationMs null and durationSecs 3 gives 3_000_000. With both null and height
	 * not -1, the value comes from TimeUtils.frameTimeUs(width, height); otherwise it is null.
	 */
	val duration: Long? get() {
		return durationMs?.let { ms -> TimeUtils.toUs(ms) }
			?: durationSecs?.let { secs -> secs.toLong() * 1_000_000 }
            ?: if (height != -1) {
                TimeUtils.frameTimeUs(width, height)
            } else {
                null
            }
	}

}
