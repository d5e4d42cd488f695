/*
 * Immutable value key built from a URI string, two MediaRequests and two ints, compared field by
 * field, with a hash that agrees with equals.
 */
package unnamed;

import android.text.TextUtils;

public final class CacheKey2 {
   public final String uri;
   public final MediaRequest primaryKey;
   public final MediaRequest secondaryKey;
   public final int flags;
   public final int variant;

   public CacheKey2(String prefix, MediaRequest primaryKey, MediaRequest secondaryKey, int flags, int variant) {
      boolean appendKeys;
      // The value given to the check is true only when flags is 0 or variant is 0.
      if (flags != 0) {
         boolean condition = variant == 0;
         appendKeys = condition;
      } else {
         appendKeys = true;
      }

      vq6.f(appendKeys);

      // A null or empty prefix never yields an instance; construction throws at this point.
      if (TextUtils.isEmpty(prefix)) {
         dr4.c();
         throw null;
      }

      this.uri = prefix;

      // getClass() makes a null key throw NullPointerException.
      primaryKey.getClass();
      this.primaryKey = primaryKey;

      secondaryKey.getClass();
      this.secondaryKey = secondaryKey;

      this.flags = flags;
      this.variant = variant;
   }

   public final boolean equals(Object obj) {
      boolean isEqual;

      if (this == obj) {
         isEqual = true;
      } else if (obj != null) {
         Class expectedClass = obj.getClass();
         if (CacheKey2.class == expectedClass) {
            CacheKey2 other = (CacheKey2) obj;
            if (this.flags != other.flags || this.variant != other.variant) {
               isEqual = false;
            } else if (!this.uri.equals(other.uri)) {
               isEqual = false;
            } else if (!this.primaryKey.equals(other.primaryKey)) {
               isEqual = false;
            } else if (!this.secondaryKey.equals(other.secondaryKey)) {
               isEqual = false;
            } else {
               isEqual = true;
            }
         } else {
            isEqual = false;
         }
      } else {
         isEqual = false;
      }
      return isEqual;
   }

   public final int hashCode() {
      // The hash is a 31-multiplier fold seeded with 17 (527 = 17 * 31). For example, flags 0 and
      // variant 0 give 16337, then 506447, before the string and key hashes are folded in.
      int result = (this.flags + 527) * 31;
      result = (this.variant + result) * 31;
      result = result + this.uri.hashCode();
      result = this.primaryKey.hashCode() + result * 31;
      return this.secondaryKey.hashCode() + result * 31;
   }
}
