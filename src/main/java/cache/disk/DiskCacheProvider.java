package cache.disk;

import a7.d_2;

import l9.z_2;

public abstract class DiskCacheProvider {
    /**
     * getCache and getDefaultCache both return the value held here, which createCache builds.
     */
    public static final d_2 lazyCache = a7.e_2.b(() -> createCache());
    public static final DiskCache getCache() {
        return (DiskCache)lazyCache.getValue();
    }

    /**
     * Each call builds a new cache with builder defaults; use getCache for the shared one.
     */
    public static final DiskCache createCache() {
        DiskCache.DiskCacheBuilder builder = new DiskCache.DiskCacheBuilder();
        z_2 path = l9.j_2.c.m("coil3_disk_cache");
        return builder.setDirectory(path).build();
    }

    public static final DiskCache getDefaultCache() {
        return getCache();
    }
}
