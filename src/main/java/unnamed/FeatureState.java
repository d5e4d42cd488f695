/*
 * Three-value setting with numbers 0, 1 and 2, plus UNRECOGNIZED (-1), whose getNumber call throws
 * through ThrowHelper instead of returning a number.
 */
package unnamed;

public enum FeatureState implements NumberedEnum {
   UNSET(0),
   DISABLED(1),
   ENABLED(2),
   UNRECOGNIZED(-1);

   public final int value;

   private FeatureState(int value) {
      this.value = value;
   }

   @Override
   public final int getNumber() {
      if (this == UNRECOGNIZED) {
         ThrowHelper.throwIllegalArgumentMessage("Can't get the number of an unknown enum value.");
         return 0;
      }

      return this.value;
   }
}
