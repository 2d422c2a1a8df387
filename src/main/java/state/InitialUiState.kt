package state

/** The UI state before anything has been loaded. */
object InitialUiState
