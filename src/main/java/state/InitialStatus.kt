package state

/** The status before anything has been loaded. */
object InitialStatus
