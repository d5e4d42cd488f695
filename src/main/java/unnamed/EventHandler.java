/*
 * Base type whose subclasses each implement writeTo to apply their own effect to a
 * ViewModelInstance.
 */
package unnamed;

public abstract class EventHandler {
    public abstract void writeTo(ViewModelInstance instance);
}
