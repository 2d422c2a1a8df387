package state

/** A sort state of the video list. */
interface SortState

/** The sort state before the user picks one. */
object InitialSortState : SortState
