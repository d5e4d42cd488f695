/*
 * Releasable that on release accepts only ImageResult or ReleaseMarker events, doing nothing for
 * either beyond a getClass call that throws NullPointerException when callback is null; any other
 * event kind goes to Unreachable.fail.
 */
package unnamed;

public final class EventDispatcher implements Releasable {
    public final ReleaseCallback callback;
    public final ReleaseEvent event;

    public EventDispatcher(ReleaseCallback callback, ReleaseEvent event)
    {
        this.callback = callback;
        this.event = event;
        return;
    }

    @Override
    public final void release()
    {
        if (this.event instanceof ImageResult) {
            this.callback.getClass();
        } else {
            if (!(this.event instanceof ReleaseMarker)) {
                Unreachable.fail();
            } else {
                this.callback.getClass();
            }
        }
        return;
    }
}
