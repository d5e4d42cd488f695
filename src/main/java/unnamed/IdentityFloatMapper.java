/*
 * Float mapping that returns every input unchanged.
 */
package unnamed;

public final class IdentityFloatMapper implements FloatMapper {
   @Override
   public final float map(float value) {
      return value;
   }
}
