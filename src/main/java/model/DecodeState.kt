package model

/** What the last decode request gave: nothing yet, a frame shown at [Decoded.position] (µs), or the end. */
sealed class DecodeState {
    object Idle : DecodeState()

    data class Decoded(val position: Long) : DecodeState()

    object Finished : DecodeState()
}
