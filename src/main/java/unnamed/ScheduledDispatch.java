/*
 * Deferred job that, when run, hands a listener and a time value to queueInputBuffer on the
 * owner's handler.
 */
package unnamed;

public final class ScheduledDispatch implements PendingJob {
    public final DispatchTarget owner;
    public final EglConfig listener;
    public final long timeUs;

    public ScheduledDispatch(DispatchTarget owner, EglConfig listener, long timeUs) {
        this.owner = owner;
        this.listener = listener;
        this.timeUs = timeUs;
    }

    @Override
    public final void run() {
        // The owner's handler and source are read at run time, not at construction, and must be a
        // MediaDecoder and an EglFactory or the casts fail.
        DispatchTarget ownerVal = this.owner;
        EglConfig listenerVal = this.listener;
        long timeUsVal = this.timeUs;
        ((MediaDecoder) ownerVal.handler).queueInputBuffer((EglFactory) ownerVal.source, listenerVal, timeUsVal);
    }
}
