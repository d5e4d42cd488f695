/*
 * Holds a Throwable as a result, passing Integer.MAX_VALUE to the IndexedBase constructor.
 */
package unnamed;

public final class FailureResult extends IndexedBase {

    public final Throwable error;

    public FailureResult(Throwable error) {
        super(Integer.MAX_VALUE);

        this.error = error;
    }
}
