/*
 * Immutable holder for two booleans, set once in the constructor.
 */
package unnamed;

public final class BooleanPair {
   public final boolean firstFlag;
   public final boolean secondFlag;

   public BooleanPair(boolean firstFlag, boolean secondFlag) {
      this.firstFlag = firstFlag;
      this.secondFlag = secondFlag;
   }
}
