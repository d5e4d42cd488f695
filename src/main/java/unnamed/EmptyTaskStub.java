/*
 * Concrete subclass of AbstractEmptyBase that adds no members of its own.
 */
package unnamed;

public final class EmptyTaskStub extends AbstractEmptyBase {
}
