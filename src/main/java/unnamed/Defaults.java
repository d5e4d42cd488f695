/*
 * Exposes one shared UpdateDispatcher, constructed with 17, as a constant.
 */
package unnamed;

public interface Defaults {
  public static final UpdateDispatcher DEFAULT_CAPACITY = new UpdateDispatcher(17);
}
