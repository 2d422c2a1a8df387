package model

/** The player screen's state: nothing shown yet, a first frame shown, playing, or paused. */
enum class PlayState {
    Idle, Ready, Playing, Paused
}
