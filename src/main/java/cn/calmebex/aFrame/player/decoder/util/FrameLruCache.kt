package cn.calmebex.aFrame.player.decoder.util

import android.graphics.Bitmap

import androidx.collection.LruCache

/**
 * 帧缓存
 */
internal object FrameLruCache : LruCache<Long, Bitmap>((Runtime.getRuntime().maxMemory() / 8).toInt()) {
    /**
     * 根据Bitmap占用内存情况确定占用内存的缓存
     */
    override fun sizeOf(key: Long, value: Bitmap): Int {
        // Entries are weighed in bytes, so maxSize acts as a memory budget.
        return value.allocationByteCount
    }

    override fun entryRemoved(
        evicted: Boolean,
        key: Long,
        oldValue: Bitmap,
        newValue: Bitmap?,
    ) {
        // Nothing to free: an evicted frame may still be shown or saved, so it is left to the GC.
    }
}
