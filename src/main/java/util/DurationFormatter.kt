package util

/** Formats a video duration for the grid cells and the player's time label. */
object DurationFormatter {
    /** 59 000 ms gives "00:59", 3 725 000 ms gives "1:02:05". */
    fun format(ms: Long): String {
        val totalSeconds = ms / 1000
        val hours = totalSeconds / 3600
        val minutes = totalSeconds % 3600 / 60
        val seconds = totalSeconds % 60
        return if (hours > 0) "%d:%02d:%02d".format(hours, minutes, seconds)
        else "%02d:%02d".format(minutes, seconds)
    }
}
