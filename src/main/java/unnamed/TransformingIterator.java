/*
 * Lazily maps each element of a wrapped iterator through transform as it is returned, while
 * hasNext and remove go straight to the source.
 */
package unnamed;

import java.util.Iterator;

public abstract class TransformingIterator<F extends Object, T extends Object> implements Iterator<T> {
   public final Iterator<? extends F> source;

   public abstract T transform(F value);

   public TransformingIterator(Iterator<? extends F> source) {
      // Calling getClass throws NullPointerException here for a null source, instead of on first
      // use.
      source.getClass();
      this.source = source;
   }

   @Override
   public final boolean hasNext() {
      return this.source.hasNext();
   }

   @Override
   public final T next() {
      return this.transform((F)this.source.next());
   }

   @Override
   public final void remove() {
      // Removes the source element behind the last value returned.
      this.source.remove();
   }
}
