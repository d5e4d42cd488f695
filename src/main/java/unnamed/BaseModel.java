/*
 * An abstract ComposableBox subtype that declares no members of its own.
 */
package unnamed;

public abstract class BaseModel extends unnamed.ComposableBox {
}
