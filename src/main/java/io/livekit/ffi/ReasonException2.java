/*
 * Stream exception that holds a reason string and reports it as its message in the form
 * reason=<reason>, so a null reason gives reason=null.
 */
package io.livekit.ffi;

public final class ReasonException2 extends StreamException {

    public final String reason;

    public ReasonException2(final String reason) {
        this.reason = reason;
    }

    @Override
    public final String getMessage() {
        return "reason=" + reason;
    }
}
