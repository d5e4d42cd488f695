/*
 * A list wrapper built over an IteratorOwner that also keeps a CancelableTask. Both are
 * null-checked and stored in fields.
 */
package unnamed;

public final class SessionRequest extends AbstractListWrapper {
    public final IteratorOwner baseRequest;
    public final CancelableTask options;

    public SessionRequest(IteratorOwner iteratorOwner, CancelableTask cancelableTask, ChainedException chainedException) {
        super(iteratorOwner);
        // getClass throws NullPointerException on a null argument, so a null owner or task fails
        // here, after the superclass constructor has run.
        iteratorOwner.getClass();
        cancelableTask.getClass();
        this.baseRequest = iteratorOwner;
        this.options = cancelableTask;
    }
}
