package memcache

import java.lang.ref.WeakReference
import media.Item

class WeakMemoryCache : CacheStore {

    /**
     * Each key keeps its entries newest timestamp first, so get returns the newest item not yet
     * collected.
     */
    private val cache = LinkedHashMap<MemCache.DataKey, ArrayList<CacheValue>>()


    private var accessCount = 0

    override fun get(key: MemCache.DataKey): MemCache.Value? {
        val values = cache[key] ?: return null
        var result: MemCache.Value? = null
        for (value in values) {
            val item = value.ref.get()
            if (item != null) {
                result = MemCache.Value(item, value.extras)
                break
            }
        }
        // 检查是否需要清理
        trimIfNeeded()
        return result
    }

    private fun trimExpired() {
        accessCount = 0
        val iterator = cache.values.iterator()
        while (iterator.hasNext()) {
            val values = iterator.next()

            // An empty list or a single cleared entry drops the whole key.
            if (values.size <= 1) {
                val value = values.lastOrNull()
                val item = value?.ref?.get()
                if (item == null) {
                    iterator.remove()
                }
            } else {
                var removeCount = 0
                val size = values.size
                for (index in 0 until size) {
                    // Each removeAt shifts later entries left; with three entries and the first
                    // two cleared, all three checks read position 0.
                    val current = index - removeCount
                    if (values[current].ref.get() == null) {
                        values.removeAt(current)
                        removeCount++
                    }
                }
                if (values.isEmpty()) {
                    iterator.remove()
                }
            }
        }
    }

    private fun trimIfNeeded() {
        // Post-increment: calls see 0 to 10, so the sweep runs on the eleventh get or put after a
        // reset.
        if (accessCount++ >= 10) {
            trimExpired()
        }
    }

    override fun clear() {
        accessCount = 0
        cache.clear()
    }

    /**
     * True only if the key existed, even when all its items were already collected.
     */
    override fun remove(key: MemCache.DataKey): Boolean = cache.remove(key) != null

    override fun put(key: MemCache.DataKey, value: Item, extras: Map<*, *>, timestamp: Long) {
        val values = cache.getOrPut(key) {
            ArrayList()
        }

        val cacheValue = CacheValue(WeakReference(value), extras, timestamp)
        if (values.isNotEmpty()) {
            for (index in values.indices) {
                val itemTimestamp = values[index].timestamp
                // Goes before the first entry not newer than this one; if that entry holds the
                // same item it is replaced instead. Older than every entry, it goes at the end.
                if (timestamp >= itemTimestamp) {
                    if (values[index].ref.get() === value)
                        values[index] = cacheValue
                    else
                        values.add(index, cacheValue)
                    break
                }
                if (index == values.lastIndex) values.add(cacheValue)
            }
        } else {
            values.add(cacheValue)
        }
        // 检查是否需要清理
        trimIfNeeded()
    }


    internal class CacheValue(
        val ref: WeakReference<Item>,
        val extras: Map<*, *>,
        val timestamp: Long
    )

    companion object
}
