/*
 * Adds nothing to PayloadWrapper; it only hands the delegate to the parent constructor.
 */
package unnamed;

public final class ForwardingWrapper extends PayloadWrapper {
    public ForwardingWrapper(PayloadDelegate delegate) {
        super(delegate);
    }
}
