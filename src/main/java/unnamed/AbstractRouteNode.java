/*
 * Declares an abstract subtype of ComposableBox with no members of its own.
 */
package unnamed;

public abstract class AbstractRouteNode extends ComposableBox {
}
