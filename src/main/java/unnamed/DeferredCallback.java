/*
 * Runs a deferred call on the owner with the payload, passing true when selector is 0 and false
 * for any other value; a VideoGraphException from handle propagates out of run.
 */
package unnamed;

public final class DeferredCallback implements PendingJob {
    public final int selector;
    public final DeferredTarget owner;
    public final DeferredPayload payload;

    public DeferredCallback(DeferredTarget owner, DeferredPayload payload, int selector) {
        this.selector = selector;
        this.owner = owner;
        this.payload = payload;
    }

    @Override
    public final void run() throws VideoGraphException {
        switch (this.selector) {
            case 0 -> this.owner.handle(this.payload, true);
            default -> this.owner.handle(this.payload, false);
        }
    }
}
