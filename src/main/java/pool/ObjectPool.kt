/*
 * Keeps up to maxSize released objects on a LIFO stack. release pushes after an identity check
 * that throws on duplicates, and acquire pops the most recent object or returns null when empty.
 */
package pool

import androidx.core.util.Pools.Pool

/**
 * Simple Pool implementation, uses an Object array as buffer for the pool entries.
 *
 * Can be used for pooling objects.
 */
class ObjectPool(maxSize: Int): Pool<Any> {
    init {
        if (maxSize <= 0) {
            throw IllegalArgumentException("The max pool size must be > 0")
        }
    }

    private var size = 0
    private val items = arrayOfNulls<Any>(maxSize)

    override fun acquire(): Any? {
        // The vacated slot is nulled, so the pool holds no reference to a handed-out object.
        return if (size > 0) items[--size].also { items[size] = null } else null
    }

    override fun release(instance: Any): Boolean {
        if (isInPool(instance)) {
            throw IllegalStateException("Already in the pool!")
        }
        // A full pool returns false and keeps nothing.
        return if (size < items.size) {
            items[size++] = instance
            true
        } else {
            false
        }
    }

    private fun isInPool(instance: Any): Boolean {
        for (i in 0 until size) {
            if (items[i] === instance) {
                return true
            }
        }
        return false
    }
}
