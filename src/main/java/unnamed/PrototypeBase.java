/*
 * Empty abstract base whose subclasses implement Cloneable, so Object.clone does not throw
 * CloneNotSupportedException for them.
 */
package unnamed;

public abstract class PrototypeBase implements Cloneable {
}
