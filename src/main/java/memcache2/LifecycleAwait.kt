/*
 * Suspends a coroutine until a lifecycle reaches STARTED, and re-registers observers.
 */
package memcache2

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

suspend fun awaitStarted(lifecycle: Lifecycle) {
    if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
        return
    }
    var observer: DefaultLifecycleObserver? = null
    try {
        // Resumes on the first onStart; an already started lifecycle returned above.
        return suspendCancellableCoroutine { continuation ->
            val lifecycleObserver = object : DefaultLifecycleObserver {
                override fun onStart(owner: LifecycleOwner) {
                    continuation.resume(Unit)
                }
            }
            observer = lifecycleObserver
            lifecycle.addObserver(lifecycleObserver)
        }
    } finally {
        // Runs after both resumption and cancellation, so the observer is removed either way.
        observer?.let { lifecycle.removeObserver(it) }
    }
}

fun reattachObserver(lifecycle: Lifecycle, observer: LifecycleObserver) {
    // Adding after removal makes the lifecycle replay events up to its current state to the
    // observer.
    lifecycle.removeObserver(observer)
    lifecycle.addObserver(observer)
}
