/*
 * Pairs a key with its own KeyQueue and two flags. Equality and hashing use only the key, so
 * holders with equal keys collide in sets and maps whatever their queue or flags hold.
 */
package unnamed;

public final class KeyedHolder {
   public KeyQueue queue;
   public final Object key;
   public boolean isShown;
   public boolean isDismissed;

   public KeyedHolder(Object key) {
      this.key = key;
      this.queue = new KeyQueue();
   }

   @Override
   public final boolean equals(Object other) {
      boolean result = true;
      if (this != other) {
         if (other == null) {
            result = false;
         } else if (this.getClass() != other.getClass()) {
            result = false;
         } else {
            Object otherKey = ((KeyedHolder) other).key;
            // The key must be non-null, since it is dereferenced here and in hashCode.
            if (!this.key.equals(otherKey)) {
               result = false;
            }
         }
      }

      return result;
   }

   @Override
   public final int hashCode() {
      return this.key.hashCode();
   }
}
