/*
 * A mutable float rectangle stored as an origin and a size, with right and bottom edges derived
 * from them.
 */
package unnamed;

public final class FloatRect {
   public float x;
   public float y;
   public float width;
   public float height;

   /**
    * Computed from the current fields on each call, so it follows later changes; for example, x 2
    * and width 3 give 5.
    */
   public final float getRight() {
      return this.x + this.width;
   }

   public final float getBottom() {
      return this.y + this.height;
   }

   public final String toString() {
      return "[" + this.x + " " + this.y + " " + this.width + " " + this.height + "]";
   }

   public FloatRect(float x, float y, float width, float height) {
      this.x = x;
      this.y = y;
      this.width = width;
      this.height = height;
   }

   public FloatRect(FloatRect p) {
      this(p.x, p.y, p.width, p.height);
   }
}
