/*
 * Exposes one generated component, typed only as Object, to whoever holds the manager.
 */
package unnamed;

public interface GeneratedComponentManager {
    Object generatedComponent();
}
