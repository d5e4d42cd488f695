/*
 * A StreamException variant, tag 1 in StreamExceptionConverter, with an always-empty message.
 */
package io.livekit.ffi;

public final class EmptyMessageException3 extends StreamException {
    @Override // java.lang.Throwable
    public final String getMessage() {
        return "";
    }
}
