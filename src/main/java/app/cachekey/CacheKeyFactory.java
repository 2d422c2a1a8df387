/*
 * Turns a source object plus an n_2 argument into a cache key string.
 */
package app.cachekey;

import f4.n_2;

public interface CacheKeyFactory {

   public String createKey(Object source, n_2 requiredFlags);
}
