/*
 * Wraps a HoverInteraction so it can be passed as a ViewportEvent.
 */
package unnamed;

public final class DelegateWrapper implements ViewportEvent {
    public final HoverInteraction delegate;

    public DelegateWrapper(HoverInteraction hoverInteraction) {
        this.delegate = hoverInteraction;
    }
}
