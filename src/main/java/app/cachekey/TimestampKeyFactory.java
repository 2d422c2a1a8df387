/*
 * Builds keys of the form source, a hyphen, then a Long looked up through requiredFlags.e() for a
 * path from i0_2.d. Returns null unless both f0_2.m and g_2.a accept the inputs.
 */
package app.cachekey;

import f4.g_2;
import f4.n_2;

import memcache2.f0_2;

import l9.z_2;

import w3.h0_2;
import w3.i0_2;

public final class TimestampKeyFactory implements CacheKeyFactory {

   @Override
   public String createKey(Object source, n_2 requiredFlags) {
      return this.buildKey((h0_2) source, requiredFlags);
   }

   public String buildKey(h0_2 source, n_2 requiredFlags) {
      String path;
      Utils:
      {
         if (f0_2.m(source)) {
            if (g_2.a(requiredFlags)) {
               path = i0_2.d(source);
               break Utils;
            }
         }

         path = null;
      }

      if (path == null) {
         return null;
      } else {
         // A null Long is still concatenated, so it yields the text "null".
         Long timestamp = requiredFlags.e().e(z_2.a_2.e(z_2.b, path, false, 1, null)).c();
         return source + "-" + timestamp;
      }
   }
}
