/*
 * Concrete subclass of AbstractList2 that adds no members of its own.
 */
package unnamed;

public final class EmptyList extends AbstractList2 {
}
