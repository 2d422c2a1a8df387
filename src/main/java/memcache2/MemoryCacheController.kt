/*
 * Ties the memory cache of a weakly held CacheOwner to system memory callbacks. attach registers
 * ComponentCallbacksListener on the owner's application context once. Depending on the trim level,
 * onTrimMemory then clears the cache, shrinks its max size through ActivityCacheScaler, or halves
 * its contents. The scaler restores the original max size when any activity starts. Whenever a
 * callback finds the owner collected, it calls detach, which restores the scale, unregisters
 * callbacks and runs at most once; these paths lock the controller.
 */
package memcache2

import android.app.Activity
import android.app.Application
import android.content.ComponentCallbacks2
import android.content.Context
import android.content.res.Configuration
import imageloader.CacheOwner
import imageloader.ScaleUtils
import java.lang.ref.WeakReference
import memcache.MemoryCache

class MemoryCacheController(owner: CacheOwner) : CacheLifecycle {
    private val componentCallbacks: ComponentCallbacksListener = ComponentCallbacksListener()
    val scaler: ActivityCacheScaler = ActivityCacheScaler(owner)
    /**
     * Non-null once component callbacks are registered, so attach registers only once.
     */
    private var context: Context? = null
    private var destroyed: Boolean = false
    /**
     * Weak, so this controller does not keep the owner alive.
     */
    val ownerRef: WeakReference<CacheOwner?> = WeakReference<CacheOwner?>(owner)

    @Synchronized
    override fun attach() {
        val owner: CacheOwner? = this.ownerRef.get()
        if (owner != null) {
            if (this.context == null) {
                val appContext: Context = owner.environment().appContext()
                this.context = appContext
                appContext.registerComponentCallbacks(this.componentCallbacks)
                return
            }
            return
        }
        detach()
    }

    // Shrinks the memory cache by the configured scale under memory pressure and restores it once an activity starts.
    inner class ActivityCacheScaler(owner: CacheOwner) : ActivityLifecycleCallbacks {
        /**
         * A scale of exactly 1.0 turns applyScale and restoreScale into no-ops.
         */
        private val scale = ScaleUtils.scaleOf(owner.environment())
        // Max size before the first shrink; null while the cache is not shrunk.
        private var originalMaxSize: Long? = null
        fun applyScale(context: Context) {
            if (scale == 1.0) {
                return
            }
            (context.applicationContext as Application).registerActivityLifecycleCallbacks(this)
            val owner: CacheOwner? = ownerRef.get()
            if (owner != null) {
                val memoryCache: MemoryCache? = owner.memoryCache()
                if (memoryCache != null) {
                    // For example, a scale of 0.5 and a max size of 1000 give a new max of 500.
                    // Repeated shrinks scale the original max, so they do not compound.
                    val maxSize = originalMaxSize ?: memoryCache.maxSize().toLong().also { originalMaxSize = it }
                    memoryCache.setMaxSize((scale * maxSize).toLong())
                    owner.environment().refresh()
                }
                return
            }
            detach()
        }

        fun restoreScale(context: Context) {
            if (scale == 1.0) {
                return
            }
            (context.applicationContext as Application).unregisterActivityLifecycleCallbacks(this)
            val owner: CacheOwner? = ownerRef.get()
            if (owner != null) {
                val memoryCache: MemoryCache? = owner.memoryCache()
                if (memoryCache != null) {
                    // Nothing is restored unless a shrink recorded the original size; clearing it
                    // lets the next shrink read the current max again.
                    originalMaxSize?.let { memoryCache.setMaxSize(it) }
                    originalMaxSize = null
                    owner.environment().refresh()
                }
                return
            }
            detach()
        }

        override fun onActivityStarted(activity: Activity) {
            // Any activity start undoes the shrink and unregisters these callbacks.
            restoreScale(activity)
        }
    }

    @Synchronized
    fun detach() {
        if (destroyed) {
            return
        }
        // Set before restoreScale runs, so if restoreScale finds the owner gone, its nested detach
        // returns at once.
        destroyed = true
        context?.let {
            scaler.restoreScale(it)
            it.unregisterComponentCallbacks(componentCallbacks)
        }
        ownerRef.clear()
    }

    inner class ComponentCallbacksListener : ComponentCallbacks2 {
        override fun onConfigurationChanged(newConfig: Configuration) {
            synchronized(this@MemoryCacheController) {
                if (ownerRef.get() == null) {
                    detach()
                }
            }
        }

        override fun onLowMemory() {
            // Treated as the strongest level, so the cache is cleared.
            onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_COMPLETE)
        }

        override fun onTrimMemory(level: Int) {
            synchronized(this@MemoryCacheController) {
                val owner: CacheOwner? = ownerRef.get()
                if (owner != null) {
                    owner.environment().refresh()
                    // Levels are tested from highest: 40 and up clear the cache, 20 to 39 shrink
                    // the max size, 10 to 19 halve the contents, and lower levels only refresh the
                    // environment.
                    if (level >= ComponentCallbacks2.TRIM_MEMORY_BACKGROUND) {
                        owner.memoryCache()?.clear()
                    } else if (level >= ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
                        this@MemoryCacheController.scaler.applyScale(owner.environment().appContext())
                    } else if (level >= ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW) {
                        val memoryCache: MemoryCache? = owner.memoryCache()
                        if (memoryCache != null) {
                            // Integer division, so a size of 801 trims to 400.
                            memoryCache.trimTo(memoryCache.size / 2)
                        }
                    }
                } else {
                    detach()
                }
            }
        }
    }
}
