package task

import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren

/**
 * Holder for the view model's pending coroutine jobs: work started under [job] is cancelled by
 * [clear].
 */
class JobManager {
    val job = SupervisorJob()

    fun clear() {
        job.cancelChildren()
    }
}
