/*
 * Holds a single eagerly created instance, reachable through the static INSTANCE field.
 */
package unnamed;

public final class DefaultInstanceHolder extends SingletonBase {

  public static final DefaultInstanceHolder INSTANCE = new DefaultInstanceHolder();
}
