/*
 * Abstract base with mutable state and navigator fields. Subclasses supply getTag.
 */
package unnamed;

public abstract class ScreenBinding {
    public AttributeHolder state;
    public ContainerNode navigator;

    public abstract String getTag();
}
