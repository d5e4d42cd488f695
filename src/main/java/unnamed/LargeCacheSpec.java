/*
 * TextBoundaries subclass with no behavior of its own; INSTANCE is built with the value 2.
 */
package unnamed;

public final class LargeCacheSpec extends TextBoundaries {
  public static final LargeCacheSpec INSTANCE = new LargeCacheSpec(2);

  public LargeCacheSpec(int i) {
    super(i);
  }
}
