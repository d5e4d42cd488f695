/*
 * Concrete AbstractListWrapper that hands its ListSource straight to the superclass.
 */
package unnamed;

public final class ListWrapper extends AbstractListWrapper {
    public ListWrapper(final ListSource source) {
        super(source);
    }
}
