/*
 * ErrorWrapper for an IllegalStateException; the exception and its source go straight to the
 * superclass.
 */
package unnamed;

public final class StateErrorWrapper extends ErrorWrapper {
    public StateErrorWrapper(IllegalStateException illegalStateException, ErrorSource errorSource) {
        super(illegalStateException, errorSource);
    }
}
