/*
 * Concrete AbstractListWrapper that only hands its ListSource to the superclass constructor.
 */
package unnamed;

public final class ItemListWrapper
extends AbstractListWrapper {
    public ItemListWrapper(ListSource listSource) {
        super(listSource);
    }
}
