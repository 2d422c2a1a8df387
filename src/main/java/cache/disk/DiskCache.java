/*
 * Builds a disk cache whose byte size comes from one of two rules: a fraction of a value computed
 * from the file system and directory, clamped to the minimum and maximum, or a fixed size. The
 * builder starts with the file system and cleanup policy defaults, 2%, a 10 MB floor and a 250 MB
 * ceiling. A directory must be set before build.
 */
package cache.disk;

import e7.i_2;

import kotlin.ranges.RangesKt;

import okio.FileSystem;
import okio.Path;

public interface DiskCache {
    /**
     * Fields are public and mutable, and build reads them only when it runs, so changes made
     * before build all take effect.
     */
    public static final class DiskCacheBuilder {
        public FileSystem fileSystem;
        public double sizePercent;
        public long minSize;
        public long maxSize;
        public i_2 cleanupPolicy;
        public Path directory;
        public long fixedSize;

        public DiskCacheBuilder() {
            this.fileSystem = j4.m_2.a();
            this.sizePercent = 0.02;
            this.minSize = 10485760L;    //10MB
            this.maxSize = (long)262144000;   //250MB
            this.cleanupPolicy = e7.j_2.a;
        }

        public final DiskCacheBuilder setDirectory(Path directory) {
            this.directory = directory;
            return this;
        }

        public final DiskCache build() {
            long size;
            Path configuredDirectory = this.directory;
            if (configuredDirectory == null) {
                throw new IllegalStateException("directory == null");
            } else {
                Path directory = configuredDirectory;
                // A positive fraction selects the scaled size. Zero or a negative fraction falls
                // through to fixedSize.
                if (this.sizePercent > (double)0.0F) {
                    try {
                        double percent = this.sizePercent;
                        // The cast truncates; the result goes to coerceIn together with minSize
                        // and maxSize.
                        long scaledSize = (long)(percent * j4.l_2.a(this.fileSystem, directory));
                        // Example: 0.02 × 1,000,000,000 gives 20,000,000, which is inside the
                        // bounds and kept. 0.02 × 100,000,000 gives 2,000,000, which is raised to
                        // 10,485,760.
                        size = RangesKt.coerceIn(scaledSize, this.minSize, this.maxSize);
                    } catch (Exception ex) {
                        // If we cannot calculate this, it's always the min size.
                        size = this.minSize;
                    }
                } else {
                    // fixedSize is zero unless assigned, because the constructor leaves it at the
                    // Java default.
                    size = this.fixedSize;
                }

                return  new RealDiskCache(size, directory, this.fileSystem, this.cleanupPolicy);
            }
        }
    }
}
