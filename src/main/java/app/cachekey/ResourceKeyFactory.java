/*
 * Keys only h0_2 sources whose c() passes Intrinsics.a against "android.resource", and returns
 * null for all others. The key is the source text, a colon, then g0_2.d of the current resource
 * Configuration reached through requiredFlags.c().
 */
package app.cachekey;

import f4.n_2;

import memcache2.g0_2;

import q7.Intrinsics;

import w3.h0_2;

public final class ResourceKeyFactory implements CacheKeyFactory {

   @Override
   public String createKey(Object source, n_2 requiredFlags) {
      return this.buildKey((h0_2) source, requiredFlags);
   }

   public String buildKey(h0_2 source, n_2 requiredFlags) {
      return !Intrinsics.a(source.c(), "android.resource")
         ? null
         : source
         + ":"
         + g0_2.d(requiredFlags.c().getResources().getConfiguration());
   }
}
