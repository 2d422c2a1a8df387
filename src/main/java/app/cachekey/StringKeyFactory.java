/*
 * Uses the source's own toString() as the key and ignores the second argument. A source that is
 * not an h0_2 fails the cast.
 */
package app.cachekey;

import f4.n_2;

import w3.h0_2;

public final class StringKeyFactory implements CacheKeyFactory {

   @Override
   public String createKey(Object source, n_2 requiredFlags) {
      return this.buildKey((h0_2) source, requiredFlags);
   }

   public String buildKey(h0_2 source, n_2 requiredFlags) {
      return source.toString();
   }
}
