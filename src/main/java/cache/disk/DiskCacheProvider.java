/*
 * Holds one shared disk cache, built with the builder defaults in a subfolder of the system
 * temporary directory. It is created on first access, and getCache and getDefaultCache return that
 * same instance.
 */
package cache.disk;

import kotlin.Lazy;
import kotlin.LazyKt;

import okio.FileSystem;
import okio.Path;

public abstract class DiskCacheProvider {
    /**
     * Kotlin's lazy with no mode is synchronized, so createCache runs once even when threads race
     * on first access.
     */
    public static final Lazy lazyCache = LazyKt.lazy(() -> createCache());
    public static final DiskCache getCache() {
        return (DiskCache)lazyCache.getValue();
    }

    public static final DiskCache createCache() {
        DiskCache.DiskCacheBuilder builder = new DiskCache.DiskCacheBuilder();
        Path path = FileSystem.SYSTEM_TEMPORARY_DIRECTORY.resolve("coil3_disk_cache");
        return builder.setDirectory(path).build();
    }

    public static final DiskCache getDefaultCache() {
        return getCache();
    }
}
