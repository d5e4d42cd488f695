/*
 * A StreamException variant carrying a reason, tag 3 in StreamExceptionConverter, reported as
 * "reason=" plus it.
 */
package io.livekit.ffi;

public final class ReasonException extends StreamException {

    public final String reason;

    public ReasonException(String str) {
        this.reason = str;
    }

    @Override
    public final String getMessage() {
        return "reason=" + this.reason;
    }
}
