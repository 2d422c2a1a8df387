package task

/**
 * Holder for the view model's pending coroutine jobs.
 */
class JobManager
