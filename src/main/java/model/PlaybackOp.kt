package model

/** What the player screen last asked for: play, a step forward or back, a seek, or a stop. */
enum class PlaybackOp {
    Idle, Start, Forward, Backward, Seek, Stop
}
