/*
 * Declares nothing of its own; all behaviour is inherited from ComposableBox.
 */
package unnamed;

public final class EmptyBackedList extends ComposableBox {
}
