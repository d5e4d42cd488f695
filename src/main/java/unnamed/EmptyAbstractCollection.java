/*
 * Declares a concrete final subclass of AbstractCollectionBase that adds no members.
 */
package unnamed;

public final class EmptyAbstractCollection extends AbstractCollectionBase {
}
