/*
 * Holds a capacity of 5, an initially empty sample list, and first and last timestamps.
 */
package unnamed;

import java.util.ArrayList;

public final class TimestampWindow {
   public final int capacity;
   public final ArrayList samples;
   public long lastUs;
   public long firstUs;

   public TimestampWindow() {
      this.capacity = 5;
      this.samples = new ArrayList();
   }
}
