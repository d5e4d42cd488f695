/*
 * Hands out a new set typed for int arrays, built by Sets.newSet.
 */
package unnamed;

import java.util.Set;

public abstract class IntArraySets {
   public static Set<int[]> createIntArraySet() {
      return Sets.newSet();
   }
}
