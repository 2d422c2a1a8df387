package state

/** The player's state. */
enum class PlayerState {
    DEFAULT
}
