/*
 * Pairs the action controller given to its base class with a change event.
 */
package unnamed;

public final class ParameterizedSource extends AbstractListWrapper {
    public final ChangeEvent parameters;

    public ParameterizedSource(ActionController actionController, ChangeEvent changeEvent) {
        super(actionController);
        // Throws NullPointerException on a null event.
        changeEvent.getClass();
        this.parameters = changeEvent;
    }
}
