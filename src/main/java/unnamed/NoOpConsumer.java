/*
 * Accepts Target objects as listener events or notifications and takes no action on them.
 */
package unnamed;

public final class NoOpConsumer implements ListenerEvent, ListenerNotifier {
    public final int type;

    public NoOpConsumer(int i) {
        this.type = i;
    }

    /**
     * Only casts, so a null object passes while a non-Target throws ClassCastException.
     */
    public final void onEvent(Object obj, StateSnapshot stateSnapshot) {
        Target target = (Target) obj;
    }

    public final void invoke(Object obj) {
        Target target = (Target) obj;
        // Every variant only requires a non-null target.
        target.getClass();
    }
}
